/*
 * Builds the main menu: six fixed choices are turned into grid tiles, each carrying its label, a
 * decoded icon and the Choice itself, and the tiles are shown in a GridView. Taps go to
 * ItemSelectListener in mode 1, and a NetworkTask in mode 0 is started once the grid is set up.
 * Choice.allItems is a static list that is replaced on every onCreate, and its order is the order
 * of the tiles.
 */
package tr.com.torratra.bistro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import app.bill.tasks.NetworkTask;
import app.listeners.ItemSelectListener;
import app.model.Choice;
import adapter.ItemListAdapter;
import adapter.ListItem;

public class FrmMenu extends Activity {
    /**
     * Boxed flag that starts false; nothing here changes it.
     */
    public Boolean connected;

    public FrmMenu() {
        connected = false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frmmenu);

        TextView lblKullaniciAdi = findViewById(R.id.lblKullaniciAdi);
        lblKullaniciAdi.setText(FrmAna.kullaniciKodu);

        // A fresh list on each onCreate, so recreating the activity does not add the six choices
        // twice.
        Choice.allItems = new ArrayList<>();

        // key identifies the choice, and label is the text shown on its tile.
        Choice c = new Choice();
        c.key="ADISYON";
        c.label="Adisyon Al";
        // iconId is a drawable resource id. The loop below decodes it as the item's icon.
        c.iconId=R.drawable.waiter;
        Choice.allItems.add(c);

        c = new Choice();
        c.key="YAZICIMESAJ";
        c.label="Yazıcı Mesaj Gönder";
        c.iconId=R.drawable.messageprint;
        Choice.allItems.add(c);

        c = new Choice();
        c.key="EKRANAMESAJ";
        c.label="Ekrana Mesaj Gönder";
        c.iconId=R.drawable.messagescreen;
        Choice.allItems.add(c);

        c = new Choice();
        c.key="AYARLAR";
        c.label="Ayarlar";
        c.iconId=R.drawable.settings;
        Choice.allItems.add(c);

        c = new Choice();
        c.key="VERITRANSFER";
        c.label="Veri Transferi";
        c.iconId=R.drawable.veritransferi;
        Choice.allItems.add(c);

        c = new Choice();
        c.key="CIKIS";
        c.label="Çıkış";
        c.iconId=R.drawable.exit;
        Choice.allItems.add(c);

        ArrayList<ListItem> lstMenu = new ArrayList<ListItem>();
        Bitmap image;
        // Iterates in insertion order, so the grid shows the choices in the order added above.
        for (Choice ch : (ArrayList<Choice>) Choice.allItems){
            // The icon is decoded once per choice when the grid is built.
            image = BitmapFactory.decodeResource(getApplicationContext().getResources(), ch.iconId);

            ListItem i = new ListItem();
            i.title = ch.label;
            // The tile keeps its Choice in tag, so the tile and its choice stay together.
            i.tag=ch;
            i.image = image;

            lstMenu.add(i);
        }

        // Each tile is laid out with R.layout.menulist.
        ItemListAdapter adapter = new ItemListAdapter(
                R.layout.menulist,
                this,
                lstMenu);

        GridView gridView = findViewById(R.id.gvMenu);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new ItemSelectListener(this, 1));
        getActionBar().hide();
        // Started with no arguments after the grid and its click listener are in place.
        new NetworkTask(this, 0).execute(new Void[0]);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.frm_menu, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }
}

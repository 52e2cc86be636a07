/*
 * Shows the restaurant's tables as coloured tiles in a grid, with a search box, the user code and
 * a connection status label. onCreate builds the views and publishes the activity in the static
 * instance. Each onResume registers a receiver for table-update broadcasts, reloads the user code
 * and server parameters, starts two ServerTask runs when a network is up, and starts one
 * ClockTicker thread per activity. onPause unregisters the receiver, and onStop saves the user
 * code and base URL to the "Bilgiler" preferences that onResume reads back.
 */
package tr.com.torratra.bistro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import app.listeners.ClockTicker;
import app.listeners.SearchTextWatcher;
import app.listeners.TableUpdateReceiver;
import app.bill.tasks.ServerTask;
import app.model.ParameterStore;
import app.model.Table;
import adapter.ListItem;

public class FrmMasalar extends Activity
{
    /**
     * Tile items for the grid; the list object is fixed for the activity's lifetime, and only its
     * contents change.
     */
    final public ArrayList<ListItem> tables;
    /**
     * Set in onCreate, so it holds the most recently created table screen.
     */
    public static FrmMasalar instance;
    public String searchKey;
    /**
     * Keeps repeated onResume calls from starting a second ClockTicker for the same activity.
     */
    public boolean threadStarted;
    public final int connectionCheckInterval;
    public int clockTicks;

    public GridView lvMasalar;
    public EditText txtAra;

    public static boolean connected;
    /**
     * Built once in the constructor; onResume registers it and onPause unregisters it, both on
     * Program.appContext, so each register is paired with one unregister.
     */
    public final TableUpdateReceiver tableUpdateReceiver;

    /**
     * Updates the status label and the static connected flag together. The offline text also shows
     * Program.baseUrl, so the target server is visible.
     */
    public final void setConnectionStatus (boolean baglantiVar) {
        TextView statusLabel = findViewById(R.id.lblBaglantiDurumu);
        if (baglantiVar) {
            statusLabel.setText(getString(R.string.baglantiVar));
            statusLabel.setTextColor(Color.rgb(0,150,0));
            connected = true;
        }
        else {
            statusLabel.setText(getString(R.string.baglantiYok) + " " + Program.baseUrl);
            statusLabel.setTextColor(Color.RED);
            connected = false;
        }
    }

    /**
     * Returns false when no network is active, because getActiveNetworkInfo then returns null.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Requires i.tag to be a Table, or the cast throws. Statuses 2, 3 and 4 get a fixed colour and
     * a localized suffix on a second title line; status 1 is green unless it has been open too
     * long.
     */
    public final void styleTableItem(ListItem i) {
        Table t = (Table) i.tag;
        i.title = t.toString();

        if (t.status==1) {
            if (t.openedAt != null) {
                // tables opened more than 15 minutes ago are shown in red
                Date dateLimit = new Date(t.openedAt.getTime() + 900000);
                // 900000 ms is 15 minutes: opened at 12:00 gives a limit of 12:15, so at 12:16
                // compareTo is positive and the tile turns red; at exactly 12:15 it returns 0 and
                // the tile stays green.
                if (new Date().compareTo(dateLimit) > 0) {
                    i.backgroundColor = Color.rgb(255, 0, 0);
                    i.textColor = Color.rgb(255, 255, 255);
                } else {
                    i.backgroundColor = Color.rgb(0, 255, 0);
                    i.textColor = Color.rgb(0, 0, 0);
                }
            }
            else {
                // An open table with no opening time can never turn red.
                i.backgroundColor = Color.rgb(0, 255, 0);
                i.textColor = Color.rgb(0, 0, 0);
            }
        }
        else if (t.status==2) {
            i.backgroundColor = Color.rgb(0, 0, 255);
            i.textColor = Color.rgb(255, 255, 255);
            i.title = t.toString() + "\n(" + getString(R.string.rezerveMasa) + ")";
        }
        else if (t.status==3) {
            i.backgroundColor = Color.rgb(255,255,0);
            i.textColor = Color.rgb(0,0,0);
            i.title = t.toString() + "\n(" + getString(R.string.ozelMasa) + ")";
        }
        else if (t.status==4) {
            i.backgroundColor = Color.rgb(99,0, 0);
            i.textColor = Color.rgb(255,255,255);
            i.title = t.toString() + "\n(" + getString(R.string.adisyonBasildi) + ")";
        }
        else {
            // Any other status, such as 0, gets a white tile with the plain title.
            i.backgroundColor = Color.rgb(255,255,255);
            i.textColor = Color.rgb(0,0,0);
        }
    }

    public FrmMasalar() {
        tables = new ArrayList<>();
        searchKey = "";

        tableUpdateReceiver = new TableUpdateReceiver(this);
        threadStarted = false;
        // The clock's tick counter and its connection-check interval (UiRunnable 6); starting
        // at the interval makes the first tick check.
        clockTicks = 15;
        connectionCheckInterval = 15;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frmmasalar);

        if (Program.landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Hidden only when the window has an action bar.
        if (getActionBar() != null) getActionBar().hide();
        instance = this;

        lvMasalar = findViewById(R.id.lvMasalar);

        TextView lblKullaniciAdi = findViewById(R.id.lblKullaniciAdi);
        // Shows the name in parentheses only when session is set. onResume runs after this
        // and replaces the label with the user code alone.
        lblKullaniciAdi.setText(FrmAna.kullaniciKodu + (FrmAna.session != null ? "(" + FrmAna.session.name + ")" : ""));

        txtAra = findViewById(R.id.txtAra);
        txtAra.addTextChangedListener(new SearchTextWatcher(this, 1));
    }

    @Override
    public final void onNewIntent(Intent intent)  {
        super.onNewIntent(intent);
        // Lets later getIntent calls see this newest intent rather than the one that created the
        // activity.
        setIntent(intent);
        // Only intents flagged as coming from a notification show the dialog; the topic stands in
        // when no title extra is set.
        if (intent != null && intent.getBooleanExtra("FROM_NOTIFICATION", false)) {
            String topic = intent.getStringExtra("MQTT_TOPIC");
            String message = intent.getStringExtra("MQTT_MESSAGE");
            String title = intent.getStringExtra("MQTT_TITLE");
            if (title == null) title = topic;
            new AlertDialog.Builder(this)
                    .setTitle("Bildirim: " + title)
                    .setMessage(message)
                    .setPositiveButton("Tamam", null)
                    .show();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Must stay matched with the registration in onResume: unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        Program.appContext.unregisterReceiver(tableUpdateReceiver);
    }

    @Override
    public final void onResume()  {
        super.onResume();
        // Live table updates from the notification service reach the tiles while this screen shows.
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 the flag form is available; RECEIVER_NOT_EXPORTED keeps broadcasts from
            // other apps out.
            Program.appContext.registerReceiver(tableUpdateReceiver, new IntentFilter("ACTION_TABLE_UPDATE"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            Program.appContext.registerReceiver(tableUpdateReceiver, new IntentFilter("ACTION_TABLE_UPDATE"));
        }
        SharedPreferences pref = getSharedPreferences("Bilgiler", Context.MODE_PRIVATE);
        // Keeps the current user code when the preference has never been saved.
        FrmAna.kullaniciKodu = pref.getString("KullaniciKodu", FrmAna.kullaniciKodu);

        ParameterStore parameterStore = new ParameterStore(this);
        // Refreshed on every resume; the offline status text shows this value.
        Program.baseUrl = parameterStore.getStringParam("WSUrl");
        Program.minimumCovers = parameterStore.getMinimumCovers();

        // Nothing is requested from the server when no network is active.
        if (isNetworkAvailable()) {
            ServerTask servisGorev = new ServerTask(this, null, 2);
            servisGorev.execute(new String[0]);

            // A new task object for mode 4; it gets the current searchKey as its single argument.
            servisGorev = new ServerTask(this, null, 4);
            servisGorev.execute(new String[]{searchKey});
        }

        TextView lblKullaniciAdi = findViewById(R.id.lblKullaniciAdi);
        // Replaces the label set in onCreate with the reloaded user code.
        lblKullaniciAdi.setText(FrmAna.kullaniciKodu);

        if (!threadStarted) {
            threadStarted = true;
            ClockTicker clockTicker = new ClockTicker(this);
            if (clockTicker.thread == null) {
                (clockTicker.thread = new Thread(clockTicker)).start();
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        SharedPreferences pref = getSharedPreferences("Bilgiler", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("KullaniciKodu", FrmAna.kullaniciKodu);
        editor.putString("WSUrl", Program.baseUrl);
        // commit writes synchronously, so the values are stored before the activity stops.
        editor.commit();
    }

    /**
     * super is not called, so the back button does not close this screen.
     */
    @Override
    public final void onBackPressed() {
    }
}

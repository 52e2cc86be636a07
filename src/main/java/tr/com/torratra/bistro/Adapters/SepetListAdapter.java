/*
 * Renders basket lines (Sepet) with stock code, name, price, quantity and a description that
 * merges the line's own note with its added and removed extras. getView walks EklerYoklar once to
 * build an "Ekler" block and a "Yoklar" block, then appends each nonempty block to the note. The
 * price shown adds EklerYoklarToplam to the unit price.
 */
package tr.com.torratra.bistro.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;
import tr.com.torratra.bistro.Tables.Sepet;
import tr.com.torratra.bistro.Tables.StokAciklamalari;

public class SepetListAdapter extends ArrayAdapter {

    int layoutResourceId;
    Context context;
    ArrayList data = new ArrayList<>();

    public SepetListAdapter(Context context, int layoutResourceId, ArrayList data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    static class RecordHolder {
        TextView lblStokKodu;
        TextView lblStokAdi;
        TextView lblFiyat;
        TextView lblMiktar;
        TextView lblAciklama;
        TextView lblAciklamaGirizgah;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new RecordHolder();
            holder.lblStokKodu = (TextView) row.findViewById(R.id.lblStokKodu);
            holder.lblStokAdi = (TextView) row.findViewById(R.id.lblStokAdi);
            holder.lblFiyat = (TextView) row.findViewById(R.id.lblFiyat);
            holder.lblMiktar = (TextView) row.findViewById(R.id.lblMiktar);
            holder.lblAciklama = (TextView) row.findViewById(R.id.lblAciklama);
            holder.lblAciklamaGirizgah = (TextView) row.findViewById(R.id.lblAciklamaGirizgah);

            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        // Elements must be Sepet; the raw adapter gives no compile-time check on this cast.
        Sepet item = (Sepet) getItem(position);

        String aciklama = item.Aciklama;
        String eklerAciklama = "";
        String yoklarAciklama = "";
        int eklerCount = 0;
        int yoklarCount = 0;

        // Entries whose Tipi is neither EKLER nor YOKLAR are skipped.
        Iterator<StokAciklamalari> ey = item.EklerYoklar.iterator();
        while (ey.hasNext()) {
            StokAciklamalari sAck = ey.next();
            if ("EKLER".equals(sAck.Tipi)) {
                // The heading is written only before the first entry of its kind, so a block
                // exists only when at least one entry matched.
                if (eklerCount == 0) {
                    eklerAciklama = "Ekler:\n";
                }
                eklerAciklama += "    " + Float.toString(sAck.BilesenMiktar) + " " + sAck.Aciklama + "\n";
                eklerCount++;
            } else if ("YOKLAR".equals(sAck.Tipi)) {
                if (yoklarCount == 0) {
                    yoklarAciklama = "Yoklar:\n";
                }
                // Removed amounts are negated for display, so a BilesenMiktar of -1.0 shows as
                // "1.0".
                yoklarAciklama += "    " + Float.toString(sAck.BilesenMiktar * -1) + " " + sAck.Aciklama + "\n";
                yoklarCount++;
            }
        }

        if (eklerCount > 0) {
            // A nonempty note is separated from the block by a newline; the note "X" with one
            // extra of 2.0 "Y" gives "X\nEkler:\n    2.0 Y\n".
            if (!"".equals(aciklama)) {
                aciklama = aciklama + "\n" + eklerAciklama;
            } else {
                aciklama = eklerAciklama;
            }
        }
        if (yoklarCount > 0) {
            if (!"".equals(aciklama)) {
                aciklama = aciklama + "\n" + yoklarAciklama;
            } else {
                aciklama = yoklarAciklama;
            }
        }

        // A Fiyat of 10.0 with EklerYoklarToplam returning 2.5 shows "12.5".
        float fiyat = item.Fiyat + item.EklerYoklarToplam();

        holder.lblStokKodu.setText(item.StokKodu);
        // The name gets a hareketKoduBeklet prefix when the line has that movement code, and a
        // unit prefix when BirimKodu != AnaBirimKodu; unit "PK" against main unit "AD" gives "PK -
        // " before the name.
        holder.lblStokAdi.setText(((item.HareketKodu == Program.hareketKoduBeklet) ? Program.hareketKoduBeklet + " - " : "") +
                (item.BirimKodu != item.AnaBirimKodu ? item.BirimKodu + " - " : "") + item.StokAdi);
        holder.lblFiyat.setText(Float.toString(fiyat));
        holder.lblMiktar.setText(item.Miktar.toString());
        holder.lblAciklama.setText(aciklama);

        return row;
    }
}

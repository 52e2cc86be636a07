/*
 * Lists order detail entries (SiparisDetay) with their time of day, quantity and description. Rows
 * are inflated through the Activity context, with a holder cached in the row tag. Only
 * SiparisDetay elements fill the row, so any other element leaves whatever the recycled view
 * already showed.
 */
package tr.com.torratra.bistro.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;
import tr.com.torratra.bistro.Tables.SiparisDetay;

public class SiparisDetayListAdapter extends ArrayAdapter {

    int layoutResourceId;
    Context context;
    ArrayList data = new ArrayList<>();

    public SiparisDetayListAdapter(Context context, int layoutResourceId, ArrayList data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    static class RecordHolder {
        TextView lblTarih;
        TextView lblMiktar;
        TextView lblAciklama;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new RecordHolder();
            holder.lblTarih = (TextView) row.findViewById(R.id.lblTarih);
            holder.lblMiktar = (TextView) row.findViewById(R.id.lblMiktar);
            holder.lblAciklama = (TextView) row.findViewById(R.id.lblAciklama);

            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        if (getItem(position) instanceof SiparisDetay) {
            SiparisDetay it = (SiparisDetay) getItem(position);

            // Only the time of Tarih is shown in 24-hour form, such as 14:05:09; the date is
            // dropped.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            String formatliTarih = sdf.format(it.Tarih);
            holder.lblTarih.setText(formatliTarih);

            // The decimal count comes from AdsMiktarOndalik: a value of 2 builds the pattern
            // "%.2f", so 3.5 shows as 3.50 (3,50 under a comma locale), while 0 builds "%.0f" and
            // shows whole numbers.
            holder.lblMiktar.setText(String.format("%." + Integer.toString(Program.parametreler.AdsMiktarOndalik) + "f",it.Miktar));
            holder.lblAciklama.setText(it.Aciklama);
        }
        return row;
    }
}

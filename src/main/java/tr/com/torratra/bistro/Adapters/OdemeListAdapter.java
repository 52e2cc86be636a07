/*
 * Lists payments, showing each row's payment id, type and amount to two decimals. Rows are
 * inflated through the Activity context and reuse a holder kept in the row tag. Only elements that
 * are Item instances get their text set, so any other element leaves the row's previous text in
 * place.
 */
package tr.com.torratra.bistro.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tr.com.torratra.bistro.R;
import tr.com.torratra.bistro.Tables.Odeme;

public class OdemeListAdapter extends ArrayAdapter {

    int layoutResourceId;
    Context context;
    Dialog dialog;
    ArrayList data = new ArrayList<>();

    public OdemeListAdapter(Context context, Dialog dialog, int layoutResourceId, ArrayList data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.dialog = dialog;
        this.data = data;
    }

    static class RecordHolder {
        TextView txtOdemeID;
        TextView txtOdemeTipi;
        TextView txtTutar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;

        if (row == null) {
            // The context must be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new RecordHolder();
            holder.txtOdemeID = (TextView) row.findViewById(R.id.txtOdemeID);
            holder.txtOdemeTipi = (TextView) row.findViewById(R.id.txtOdemeTipi);
            holder.txtTutar = (TextView) row.findViewById(R.id.txtTutar);

            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        // The raw ArrayAdapter returns Object; an Item here is taken to carry an Odeme payload,
        // since the generic cast is unchecked.
        if (getItem(position) instanceof Item<?>) {
            Item<Odeme> item = (Item<Odeme>) getItem(position);
            Odeme it = item.getData();

            holder.txtOdemeID.setText(it.ID.toString());
            holder.txtOdemeTipi.setText(it.OdemeTipi);
            // Formatting uses the device's default locale, so 12.5 shows as "12.50" or "12,50"
            // depending on its settings.
            holder.txtTutar.setText(String.format("%.2f", it.Alacak));
        }
        return row;
    }
}

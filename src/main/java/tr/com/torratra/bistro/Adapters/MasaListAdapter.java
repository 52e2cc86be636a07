/*
 * Shows table entries (Item wrapping Masalar) as tiles with name, bill total, cover count and
 * device label, and filters them by text. The full list stays in data and the visible subset in
 * filteredData; getCount and getItem read only filteredData, so the result ItemFilter publishes
 * decides what is shown. A row is inflated either from an Activity context or from a Dialog,
 * depending on which constructor built the adapter.
 */
package tr.com.torratra.bistro.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;
import tr.com.torratra.bistro.Tables.Masalar;

public class MasaListAdapter<Generic> extends ArrayAdapter<Item<Masalar>> implements Filterable {

    Context context;
    Dialog dialog;
    int layoutResourceId;
    ArrayList<Item<Masalar>> data = new ArrayList<>();
    /**
     * Starts as the same list object as data; each filter run replaces it with a new list and
     * leaves data untouched as the source for later runs.
     */
    ArrayList<Item<Masalar>> filteredData = new ArrayList<>();
    private ItemFilter mFilter = new ItemFilter();

    /**
     * Used when the list sits inside a dialog: context stays null, so getView inflates through the
     * dialog instead.
     */
    public MasaListAdapter(Dialog context, int layoutResourceId, ArrayList<Item<Masalar>> data) {
        super(context.getContext(), layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.dialog = context;
        this.data = data;
        this.filteredData = data;
    }

    public MasaListAdapter(Context context, int layoutResourceId, ArrayList<Item<Masalar>> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.filteredData = data;
    }

    static class RecordHolder {
        RelativeLayout btnButton;
        TextView txtMasa;
        TextView txtTutar;
        TextView txtKuver;
        TextView txtRightTop;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;

        if (row == null) {
            // The Activity context is tried first; the dialog is used only when the adapter was
            // built with the Dialog constructor.
            if (context != null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
            } else {
                if (dialog != null) {
                    LayoutInflater inflater = dialog.getLayoutInflater();
                    row = inflater.inflate(layoutResourceId, parent, false);
                }
            }

            // With neither a context nor a dialog no row can be built, and null is returned.
            if (row == null) {
                return row;
            }

            holder = new RecordHolder();

            holder.btnButton = (RelativeLayout) row.findViewById(R.id.btnButton);
            holder.txtMasa = (TextView) row.findViewById(R.id.txtMasa);
            holder.txtTutar = (TextView) row.findViewById(R.id.txtTutar);
            holder.txtKuver = (TextView) row.findViewById(R.id.txtKuver);
            holder.txtRightTop = (TextView) row.findViewById(R.id.txtRightTop);

            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        String tutar = "";
        String kuver = "";

        // getItem reads filteredData, so position counts within the filtered list, not the full
        // one.
        Item<Masalar> item = getItem(position);
        if (item == null) {
            return row;
        }
        Masalar masa = item.Data;

        // The total is shown only when nonzero and when the global flag allows it; under the
        // Turkish locale 125.5 becomes "125,50" followed by a space and dovizTipi.
        if (masa.HesapTutar != 0 && Program.masaToplamGoster)
            tutar = String.format(new Locale("tr"), "%.2f", masa.HesapTutar) + " " + Program.dovizTipi;

        // A zero or negative cover count leaves the field blank.
        if (masa.Kuver > 0)
            kuver = Integer.toString(masa.Kuver);

        holder.txtMasa.setText(item.getTitle());
        holder.txtMasa.setTextColor(item.getForeColor());
        holder.txtTutar.setText(tutar);
        holder.txtTutar.setTextColor(item.getForeColor());
        holder.txtKuver.setText(kuver);
        holder.txtKuver.setTextColor(item.getForeColor());
        holder.txtRightTop.setText(masa.KullananCihazID);
        holder.txtRightTop.setTextColor(item.getForeColor());
        holder.txtRightTop.setSingleLine(true);

        // The table object goes into the tile's tag, so a click handler holding the view can tell
        // which table it is.
        holder.btnButton.setTag(item.getData());

        // The tile background must be a GradientDrawable; its fill takes the item's color.
        GradientDrawable customBorder = (GradientDrawable) holder.btnButton.getBackground();
        customBorder.setColor(item.getColor());


        return row;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public Item<Masalar> getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position within the filtered list, so ids shift whenever the filter
        // changes.
        return position;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is a case-insensitive substring test on Kodu, Adi or Alias; the filter "b1"
            // keeps a table whose Kodu is "B12", and an empty constraint keeps every item.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Each run starts from the full list, so both narrowing and widening the search text
            // work.
            final List<Item<Masalar>> list = data;

            int count = list.size();
            final ArrayList<Item<Masalar>> nlist = new ArrayList<Item<Masalar>>(count);

            Item<Masalar> filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                if (filterableString.getData().Kodu.toLowerCase().contains(filterString)
                        || filterableString.getData().Adi.toLowerCase().contains(filterString)
                        || filterableString.getData().Alias.toLowerCase().contains(filterString)) {
                    nlist.add(filterableString);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the UI thread, where the new subset replaces filteredData and
            // the view is redrawn.
            filteredData = (ArrayList<Item<Masalar>>) results.values;
            notifyDataSetChanged();
        }

    }
}

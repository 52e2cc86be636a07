/*
 * Shows tables as coloured tiles with a name, open balance, cover count and device id, and lets a
 * ListFilter in table mode narrow them by code, name or alias. items holds every ListItem, each
 * tagged with a Table, and visibleItems holds the shown subset; both start as the same list. The
 * filter swaps visibleItems, and getCount, getItem and getView read only visibleItems. The adapter
 * is built from a Context, which must be an Activity, or from a Dialog, and getView inflates from
 * whichever is set.
 */
package adapter;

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

import java.util.ArrayList;
import java.util.Locale;

import app.model.Table;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

/**
 * Adapter used for table listing.
 */
public final class TableAdapter extends ArrayAdapter implements Filterable {

    public final int layoutId;
    public Context context;
    public ArrayList items = new ArrayList();
    public ArrayList visibleItems = new ArrayList();
    public final ListFilter filter;
    public Dialog dialog;

    /**
     * context must be an Activity, since getView casts it to get a layout inflater.
     */
    public TableAdapter(Context context, ArrayList<ListItem> items) {
        super(context, R.layout.masalist, items);
        layoutId = R.layout.masalist;
        this.context = context;
        this.items = items;
        visibleItems = items;
        filter = new ListFilter(this, 0);
    }

    /**
     * context stays null here, so getView takes its inflater from the dialog.
     */
    public TableAdapter(Dialog dialog, ArrayList<ListItem> items) {
        super(dialog.getContext(), R.layout.masalist, items);
        layoutId = R.layout.masalist;
        this.dialog = dialog;
        this.items = items;
        visibleItems = items;
        filter = new ListFilter(this, 0);

    }

    public int getCount() {
        return visibleItems.size();
    }

    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    /**
     * The id is the position in the filtered list, not a table key.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        TableHolder holder = null;
        if (row == null) {
            LayoutInflater inflater;
            inflater = null;

            if (context != null) {
                inflater = ((Activity) context).getLayoutInflater();

            } else {
                if (dialog != null) {
                    inflater = dialog.getLayoutInflater();
                }
            }

            // no context or dialog to inflate from
            if (inflater == null) {
                // row is still null at this point, so with neither source set, no view is
                // returned.
                return row;

            }

            row = inflater.inflate(layoutId, parent, false);

            holder = new TableHolder();

            holder.itemLayout = row.findViewById(R.id.btnButton);
            holder.nameView = row.findViewById(R.id.txtMasa);
            holder.amountView = row.findViewById(R.id.txtTutar);
            holder.guestCountView = row.findViewById(R.id.txtKuver);
            holder.topRightView = row.findViewById(R.id.txtRightTop);

            row.setTag(holder);
        } else {
            holder = (TableHolder) row.getTag();
        }

        ListItem item = (ListItem) visibleItems.get(position);
        // A null entry leaves a new or recycled row as it is.
        if (item == null) return row;
        Table masa = (Table) item.tag;

        String amount = "";
        // The balance appears only when non-zero and showTableTotal is set; the Turkish locale uses
        // a decimal comma, e.g. 12.5 renders as "12,50" followed by a space and Program.currency.
        if (masa.balance != 0 && Program.showTableTotal) {
            amount = String.format(
                    new Locale("tr"),
                    "%.2f", masa.balance) + " " + Program.currency;
        }

        String guestCount = "";
        // Zero or negative cover counts leave the count blank; e.g. covers 4 shows "4".
        if (masa.covers > 0) {
            guestCount = Integer.toString(masa.covers);

        }

        holder.nameView.setText(item.title);
        holder.nameView.setTextColor(item.textColor);
        holder.amountView.setText(amount);
        holder.amountView.setTextColor(item.textColor);
        holder.guestCountView.setText(guestCount);
        holder.guestCountView.setTextColor(item.textColor);
        holder.topRightView.setText(masa.deviceId);
        holder.topRightView.setTextColor(item.textColor);
        holder.topRightView.setSingleLine(true);
        holder.itemLayout.setTag(item.tag);
        // The tile background must be a GradientDrawable; only its fill colour is changed per
        // item.
        GradientDrawable background = (GradientDrawable) holder.itemLayout.getBackground();
        background.setColor(item.backgroundColor);

        return row;
    }

    public Filter getFilter() {
        return filter;
    }
}

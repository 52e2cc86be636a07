/*
 * Shows location ListItems as coloured buttons carrying each item's title, tag, text colour and
 * background colour. It can be built from an Activity or from a Dialog, and each constructor sets
 * only its own source. getView inflates rows from the activity when one is set, otherwise from the
 * dialog. Row views are cached in a LocationButtonHolder kept in the row tag.
 */
package adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import tr.com.torratra.bistro.R;

/**
 * Button adapter used for location listing.
 */
public final class LocationAdapter extends ArrayAdapter {

    public final int layoutId;
    /**
     * Null when built from a Dialog, in which case getView falls back to the dialog's inflater.
     */
    public Activity activity;
    public final ArrayList items;
    public Dialog dialog;

    public LocationAdapter(Activity activity, ArrayList<ListItem> items) {
        super(activity, R.layout.lokasyonlist, items);
        layoutId = R.layout.lokasyonlist;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        LocationButtonHolder holder = null;
        if (row == null) {
            LayoutInflater inflater = null;

            if (activity != null) {
                inflater = activity.getLayoutInflater();
                row = inflater.inflate(layoutId, parent, false);

                holder = new LocationButtonHolder();
                holder.button = row.findViewById(R.id.btnButton);

                row.setTag(holder);
            } else {
                if (dialog != null) {
                    row = dialog.getLayoutInflater().inflate(layoutId, parent, false);
                    holder = new LocationButtonHolder();
                    holder.button = row.findViewById(R.id.btnButton);

                    row.setTag(holder);
                }

            }


        } else {
            holder = (LocationButtonHolder) row.getTag();
        }

        ListItem item = (ListItem) items.get(position);

        holder.button.setText(item.title);
        holder.button.setTag(item.tag);
        // The button background must be a GradientDrawable; only its fill colour is set per item.
        GradientDrawable background = (GradientDrawable) holder.button.getBackground();
        background.setColor(item.backgroundColor);
        holder.button.setTextColor(item.textColor);

        return row;
    }

    /**
     * The adapter context comes from the dialog. activity stays null, so getView inflates through
     * the dialog's inflater.
     */
    public LocationAdapter(Dialog dialog, ArrayList<ListItem> items) {
        super(dialog.getContext(), R.layout.lokasyonlist, items);
        layoutId = R.layout.lokasyonlist;
        this.dialog = dialog;
        this.items = items;
    }
}

/*
 * Shows a list of ListItem objects as checkboxes, each with the item's title, tag, text colour and
 * background colour, and keeps each item's checked flag in step with its box. Rows are recycled
 * through a CheckBoxHolder stored in the row tag. Toggling a box writes into the item and redraws
 * the list through CheckChangeListener mode 0.
 */
package adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import tr.com.torratra.bistro.R;

/**
 * Checkbox list adapter.
 */
public final class CheckableItemAdapter extends ArrayAdapter {

    public final int layoutId;
    public final Activity activity;
    public final ArrayList items;

    public CheckableItemAdapter(Activity activity, ArrayList<ListItem> items) {
        super(activity, R.layout.chkurunekleryoklar, items);
        layoutId = R.layout.chkurunekleryoklar;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        CheckBoxHolder holder;

        if (row == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(layoutId, parent, false);

            holder = new CheckBoxHolder();
            holder.checkBox = row.findViewById(R.id.chkButton);

            row.setTag(holder);
        } else {
            holder = (CheckBoxHolder) row.getTag();
        }

        // items is the same list handed to ArrayAdapter, so position indexes it directly.
        ListItem item = (ListItem) items.get(position);

        holder.checkBox.setText(item.title);
        holder.checkBox.setTag(item.tag);
        holder.checkBox.setTextColor(item.textColor);
        // The checkbox background from the layout must be a GradientDrawable, or this cast throws;
        // only its fill colour changes per item.
        GradientDrawable background = (GradientDrawable) holder.checkBox.getBackground();
        background.setColor(item.backgroundColor);

        // The old listener is detached first, so setChecked cannot write into the item the row
        // showed before; a new listener then ties the box to the item now shown.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.checked);
        holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, item, 0));

        return row;
    }
}

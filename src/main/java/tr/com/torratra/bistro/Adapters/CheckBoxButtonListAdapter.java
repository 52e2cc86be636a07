/*
 * Binds a list of Item values to checkbox rows, each showing the item's title, text color and fill
 * color and reflecting its Checked flag. getView inflates a row only when no recycled view is
 * given, and caches the checkbox in a holder stored as the row's tag. Toggling a checkbox writes
 * the new state back into the Item and asks the adapter to redraw, so the Item list, not the
 * views, holds the checked state.
 */
package tr.com.torratra.bistro.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;

import tr.com.torratra.bistro.R;

public class CheckBoxButtonListAdapter<Generic> extends ArrayAdapter<Item<Generic>> {

    int layoutResourceId;
    Context context;
    /**
     * The same list handed to the superclass; getView reads items from it by position, so it must
     * stay in step with the count the ArrayAdapter reports.
     */
    ArrayList<Item<Generic>> data = new ArrayList<Item<Generic>>();

    public CheckBoxButtonListAdapter(Context context, int layoutResourceId, ArrayList<Item<Generic>> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    static class RecordHolder {
        CheckBox button;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;

        if (row == null) {
            // The context must be an Activity, since it is cast to one to obtain the layout
            // inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new RecordHolder();
            // The inflated layout must contain a CheckBox with the id chkButton.
            holder.button = (CheckBox) row.findViewById(R.id.chkButton);

            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        final Item<Generic> item = data.get(position);
        holder.button.setText(item.getTitle());
        // The item's payload is attached to the checkbox tag, so code holding only the view can
        // read it back.
        holder.button.setTag(item.getData());
        holder.button.setTextColor(item.getForeColor());

        // The checkbox background must be a GradientDrawable; its fill takes the item's color.
        GradientDrawable customBorder = (GradientDrawable) holder.button.getBackground();
        customBorder.setColor(item.getColor());
        // Detach the recycled row's listener so it does not update the previous item
        holder.button.setOnCheckedChangeListener(null);
        holder.button.setChecked(item.Checked);
        // The listener captures the item for this position, so each bind replaces it with one tied
        // to the current item.
        holder.button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                item.Checked = isChecked;
                // Redrawing rebinds every visible row from the updated Checked flags.
                notifyDataSetChanged();
            }
        });
        return row;
    }
}

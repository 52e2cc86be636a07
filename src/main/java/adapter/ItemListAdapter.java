/*
 * Renders ListItem objects in one of two row styles chosen by the constructor. The two-argument
 * form fixes mode 0, a coloured button showing title, tag and colours, on a built-in layout. The
 * layout-taking form sets mode 1: a text label, a bitmap and a coloured background. getView
 * inflates a row only when none is recycled and keeps the matching holder in the row tag. Because
 * the mode never changes for an instance, a recycled row carries the holder type its branch
 * expects.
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
 * Generic list/grid adapter that renders a label-image or colored list item.
 */
public final class ItemListAdapter extends ArrayAdapter {

    public final int layoutId;
    public final Activity activity;
    public final ArrayList items;
    /**
     * Fixed per instance: 0 gives button rows, and getView treats any other value as image rows.
     */
    public final int mode;

    public ItemListAdapter(Activity activity, ArrayList<ListItem> items) {
        super(activity, R.layout.btnurunaciklamalari, items);
        mode = 0;
        layoutId = R.layout.btnurunaciklamalari;
        this.activity = activity;
        this.items = items;
    }

    /**
     * The given layout must contain views with ids item_text, item_image and item, since mode 1
     * looks them up there.
     */
    public ItemListAdapter(int layoutId, Activity activity, ArrayList<ListItem> items) {
        super(activity, layoutId, items);
        mode = 1;
        this.layoutId = layoutId;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ColorButtonHolder holder = null;

        ImageItemHolder holder1 = null;

        switch (mode) {
            case 0:
                if (row == null) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    row = inflater.inflate(layoutId, parent, false);

                    holder = new ColorButtonHolder();
                    holder.button = row.findViewById(R.id.btnButton);

                    row.setTag(holder);
                } else {
                    holder = (ColorButtonHolder) row.getTag();
                }

                ListItem item = (ListItem) items.get(position);

                holder.button.setText(item.title);
                holder.button.setTag(item.tag);
                holder.button.setTextColor(item.textColor);
                // The button background must be a GradientDrawable for this cast to succeed; only
                // its fill colour is changed per item.
                GradientDrawable background = (GradientDrawable) holder.button.getBackground();
                background.setColor(item.backgroundColor);

                break;

            default:
                if (row == null) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    row = inflater.inflate(layoutId, parent, false);

                    holder1 = new ImageItemHolder();
                    holder1.textView = row.findViewById(R.id.item_text);
                    holder1.imageView = row.findViewById(R.id.item_image);
                    holder1.itemLayout = row.findViewById(R.id.item);

                    row.setTag(holder1);
                } else {
                    holder1 = (ImageItemHolder) row.getTag();
                }

                ListItem item1 = (ListItem) items.get(position);

                holder1.textView.setText(item1.title);
                holder1.imageView.setImageBitmap(item1.image);
                // In this style the background colour goes on the whole item layout, and no text
                // colour or tag is applied.
                holder1.itemLayout.setBackgroundColor(item1.backgroundColor);

                break;
        }

        return row;
    }
}

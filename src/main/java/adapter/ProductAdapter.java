/*
 * Shows Product objects as buttons and lets a ListFilter in product mode narrow them by code or
 * name. items keeps the full list and visibleItems the one currently shown; both start as the same
 * list. The filter replaces visibleItems, and getCount, getItem and getView all read visibleItems,
 * so positions refer to the filtered list.
 */
package adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;

import app.model.Product;
import tr.com.torratra.bistro.R;

/**
 * Button adapter used for product listing, filterable by code or name.
 */
public final class ProductAdapter extends ArrayAdapter {

    public final int layoutId;
    public final Activity activity;
    public ArrayList items = new ArrayList();
    public ArrayList visibleItems = new ArrayList();
    /**
     * Created in the field initializer, which runs before the constructor body. The filter holds
     * this adapter from the start and reads items only when it runs.
     */
    public final ListFilter filter = new ListFilter(this, 1);

    public ProductAdapter(Activity activity, ArrayList<Product> items) {
        super(activity, R.layout.btnurunler, items);
        layoutId = R.layout.btnurunler;
        this.activity = activity;
        this.items = items;
        visibleItems = items;
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position within the filtered list, so it changes whenever the filter
        // result changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        ProductButtonHolder holder;
        if (row == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(layoutId, parent, false);

            holder = new ProductButtonHolder();
            holder.button = row.findViewById(R.id.btnButton);

            row.setTag(holder);
        } else {
            holder = (ProductButtonHolder) row.getTag();
        }

        Product product = (Product) visibleItems.get(position);

        holder.button.setText(product.name);
        holder.button.setTag(product);

        // Both branches set the background and the text colour, so a recycled button does not keep
        // another product's look.
        if (product.salesStopped || !product.active) {
            holder.button.setBackgroundResource(R.drawable.btndisabled);
            holder.button.setTextColor(Color.WHITE);
        } else {
            holder.button.setBackgroundResource(R.drawable.btnenabled);
            holder.button.setTextColor(Color.BLACK);
        }

        // Group products take the group style last, overriding the enabled or disabled look set
        // above.
        if (product.type.code.equals("GRUPSTOK")) {
            holder.button.setTextColor(Color.WHITE);
            holder.button.setBackgroundResource(R.drawable.btngroup);
        }

        return row;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}

/*
 * Narrows a TableAdapter or a ProductAdapter to the entries whose fields contain the typed text,
 * ignoring case. performFiltering scans the adapter's full items list every time and builds a new
 * list. publishResults swaps that list into the adapter's visibleItems and redraws, so each search
 * starts over from all entries rather than from the previous result. Mode 0 expects a TableAdapter
 * whose items are ListItems tagged with Table objects. Any other mode expects a ProductAdapter
 * holding Product objects.
 */
package adapter;

import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import app.model.Product;
import app.model.Table;

/**
 * Filters the table adapter (mode 0) or the product adapter by the typed text.
 */
public final class ListFilter extends Filter {

    public final int mode;
    public final ArrayAdapter adapter;

    public ListFilter(ArrayAdapter adapter, int mode) {
        super();
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults;
        String filterString;

        switch (mode) {
            case 0:
                // Both sides are lower-cased with the default locale. An empty constraint is
                // contained in every string, so it keeps all tables.
                filterString = constraint.toString().toLowerCase();

                filterResults = new FilterResults();

                List localList = ((TableAdapter) adapter).items;

                int count = localList.size();
                ArrayList<ListItem> filteredList = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    ListItem item = (ListItem) localList.get(i);

                    // A table matches when its code, name or alias contains the text; e.g. text
                    // "b" keeps a table named "Bar1".
                    if (((Table) item.tag).code.toLowerCase().contains(filterString) || ((Table) item.tag).name.toLowerCase().contains(filterString) || ((Table) item.tag).alias.toLowerCase().contains(filterString)) {
                        filteredList.add(item);
                    }
                }

                filterResults.values = filteredList;
                filterResults.count = filteredList.size();

                break;

            default:
                filterString = constraint.toString().toLowerCase();

                filterResults = new FilterResults();

                List products = ((ProductAdapter) adapter).items;

                int productCount = products.size();
                ArrayList<Product> filteredProducts = new ArrayList<>(productCount);

                for (int i = 0; i < productCount; i++) {
                    Product product = (Product) products.get(i);

                    // Products match on code or name only; e.g. "co" keeps a product coded "CO1".
                    if (product.code.toLowerCase().contains(filterString) || product.name.toLowerCase().contains(filterString)) {
                        filteredProducts.add(product);
                    }
                }

                filterResults.values = filteredProducts;
                filterResults.count = filteredProducts.size();

                break;
        }
        return filterResults;
    }

    @Override
    public void publishResults(CharSequence constraint,
                               FilterResults results) {
        switch (mode) {
            case 0:
                TableAdapter tableAdapter = (TableAdapter) adapter;
                // Filter delivers results on the UI thread, so replacing visibleItems here keeps
                // getCount and getItem consistent with the redraw that follows.
                tableAdapter.visibleItems = (ArrayList<ListItem>) results.values;
                tableAdapter
                        .notifyDataSetChanged();
                break;

            default:
                ProductAdapter productAdapter = (ProductAdapter) adapter;
                productAdapter.visibleItems = (ArrayList<Product>) results.values;
                productAdapter
                        .notifyDataSetChanged();
                break;
        }
    }
}

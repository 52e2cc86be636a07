/*
 * Forwards each text change to the filter of the ProductAdapter attached to FrmAdisyonActivity's
 * shared product grid. The before and after callbacks do nothing.
 */
package tr.com.torratra.bistro;

import android.text.Editable;
import android.text.TextWatcher;

import adapter.ProductAdapter;

public final class FilterTextWatcher implements TextWatcher {
    public FilterTextWatcher() {
        super();
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {

        // With no adapter attached yet, typing is ignored instead of failing the cast below.
        if (FrmAdisyonActivity.productGrid.getAdapter() != null) {

            ProductAdapter productAdapter = (ProductAdapter)FrmAdisyonActivity.productGrid.getAdapter();
            productAdapter.filter.filter(sequence);

        }

    }
}

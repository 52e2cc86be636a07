/*
 * Filters a list live as the user types, acting on each onTextChanged call while the before and
 * after callbacks do nothing. The mode picks the host. In CARI mode the customer activity's list
 * is refilled from Account.search and its adapter is notified. In any other mode the text goes to
 * the table activity's TableAdapter filter.
 */
package app.listeners;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import adapter.TableAdapter;
import app.model.Account;
import tr.com.torratra.bistro.FrmCariSec;
import tr.com.torratra.bistro.FrmMasalar;

/**
 * Live-search text watcher used by {@code FrmCariSec} (customer list filter, {@link #CARI}) and
 * {@code FrmMasalar} (table list filter, any other mode).
 */
public final class SearchTextWatcher implements TextWatcher {

    /** Selects the customer list filter. */
    public static final int CARI = 0;

    public final int mode;
    public final Activity host;

    public SearchTextWatcher(Activity host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (mode) {
            case CARI: {
                FrmCariSec frag = (FrmCariSec) host;
                frag.carilerArrayList.clear();
                frag.carilerArrayList.addAll(Account.search(s.toString()));
                frag.adapter.notifyDataSetChanged();
                break;
            }
            default: {
                FrmMasalar frag = (FrmMasalar) host;
                // Typing before the table list has an adapter is ignored. Filter.filter runs its
                // work asynchronously, so the results show after this call returns.
                if (frag.lvMasalar.getAdapter() != null)
                    ((TableAdapter) frag.lvMasalar.getAdapter()).filter.filter(s);
                break;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}

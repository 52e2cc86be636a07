/*
 * Copies a checkbox's new state into the list item the row was bound to, then either redraws the
 * owning adapter or asks the payment screen to recompute its selected total, depending on mode.
 */
package adapter;

import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import tr.com.torratra.bistro.FrmOdemeAl;

/**
 * Listens for checkbox state changes and updates the selected list item.
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final ListItem item;
    public final int mode;
    public final ArrayAdapter adapter;

    public CheckChangeListener(ArrayAdapter adapter, ListItem item, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {

        // Mode 0 only redraws. Any other mode requires the adapter to be a PaymentAdapter, or the
        // cast below throws.
        switch (mode) {
            case 0:
                item.checked = checked;
                adapter.notifyDataSetChanged();
                break;

            default:
                item.checked = checked;
                FrmOdemeAl activity = ((PaymentAdapter) adapter).activity;
                // The activity field is typed FrmOdemeAl, so this test only filters out a null
                // activity.
                if (activity instanceof FrmOdemeAl) {
                    activity.updateSelectedTotal();
                }

                break;
        }

    }
}

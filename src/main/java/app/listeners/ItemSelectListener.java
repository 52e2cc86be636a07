package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import adapter.ListItem;
import app.model.Account;
import app.model.Choice;
import tr.com.torratra.bistro.FrmCariSec;
import tr.com.torratra.bistro.FrmMasalar;
import tr.com.torratra.bistro.FrmMenu;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

/**
 * Handles a row tap on two different screens, distinguished by the {@code mode} field:
 * <ul>
 *   <li>{@code CARI} — the customer list in {@code FrmCariSec}; returns the selected account to the
 *       caller as the activity result.</li>
 *   <li>any other mode — the main menu in {@code FrmMenu}; routes to the table screen
 *       ({@code ADISYON}, once the connection is ready) or to an exit confirmation ({@code CIKIS}).</li>
 * </ul>
 */
public final class ItemSelectListener implements AdapterView.OnItemClickListener {

    /** Customer list — return the selected account to the calling activity. */
    public static final int CARI = 0;

    public final int mode;
    public final Activity host;

    /**
     * host must be an FrmCariSec for CARI and an FrmMenu for any other mode, matching the casts in
     * onItemClick.
     */
    public ItemSelectListener(Activity host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        switch (mode) {
            case CARI: {
                FrmCariSec frag = (FrmCariSec) host;
                // position indexes cariList directly, so the adapter must show cariList in the
                // same order.
                Account secilenCari = (Account) frag.carilerArrayList.get(position);
                Intent intent = new Intent();
                intent.putExtra("secilenCari", secilenCari);
                frag.setResult(Activity.RESULT_OK, intent);
                // setResult comes before finish so the caller receives RESULT_OK with the account
                // under the key "secilenCari".
                frag.finish();
                break;
            }
            default: {
                // mi stays "" for rows that are not a ListItem with a Choice tag. Neither branch
                // then matches and the tap does nothing.
                String mi = "";
                // id of the clicked menu item
                if ((adapterView.getAdapter().getItem(position) instanceof ListItem) && (((ListItem) adapterView.getAdapter().getItem(position)).tag instanceof Choice))
                    // action id attached to this view
                    mi = ((Choice) ((ListItem) adapterView.getAdapter().getItem(position)).tag).key;

                FrmMenu frag = (FrmMenu) host;
                if ("ADISYON".equals(mi)) { // orders
                    // Until connected is true, the table screen is not opened and only a
                    // bottom toast is shown.
                    if (frag.connected) {
                        frag.startActivity(new Intent(frag, FrmMasalar.class));
                    } else
                        Program.buildToast(frag, "Lütfen bağlantı kurulmasını bekleyiniz...", Toast.LENGTH_SHORT, Gravity.BOTTOM).show();
                } else if ("CIKIS".equals(mi)) { // exit
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(frag);
                    alertDialogBuilder.setTitle(R.string.cikisYapTitle);
                    alertDialogBuilder.setMessage(R.string.cikisYapMsg);
                    // Only the positive button leads on to OrderDialogClickListener. The negative
                    // button's null listener just closes the dialog.
                    alertDialogBuilder.setPositiveButton(R.string.evet, new OrderDialogClickListener(this, 2));
                    alertDialogBuilder.setNegativeButton(R.string.hayir, null);
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
                break;
            }
        }
    }
}

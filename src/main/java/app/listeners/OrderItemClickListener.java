/*
 * Reacts to a row tap in a location list by recording the row's location code and asking the
 * server for it. The chosen code goes into the static FrmAdisyonActivity.lokasyonKodu. ServerTask
 * then receives that code as its single argument, along with the active activity and the dialog
 * held by this listener.
 */
package app.listeners;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import adapter.ListItem;
import app.model.CodeName;
import app.bill.tasks.ServerTask;
import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.FrmMasalar;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

/**
 * Takes the location code of the tapped row and starts the server task for it.
 */
public final class OrderItemClickListener implements AdapterView.OnItemClickListener {

    public final FrmAdisyonActivity.OrderInfoFragment owner;
    public final Dialog dialog;

    public OrderItemClickListener(FrmAdisyonActivity.OrderInfoFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (FrmMasalar.connected) {
            Object item = parent.getAdapter().getItem(position);
            if (item instanceof ListItem) {
                // The row's tag must be a CodeName, otherwise the cast throws. The code is stored
                // before the network check, so it changes even when no task starts.
                FrmAdisyonActivity.lokasyonKodu = ((CodeName) ((ListItem) parent.getAdapter().getItem(position)).tag).code;
                if (FrmAdisyonActivity.isNetworkAvailable())
                    new ServerTask(FrmAdisyonActivity.activeInstance, dialog, 4).execute(new String[]{FrmAdisyonActivity.lokasyonKodu});
            }
        } else {
            Program.buildToast(FrmAdisyonActivity.activeInstance, FrmAdisyonActivity.activeInstance.getString(R.string.baglantiKurulamiyor) + " "
                    + Program.baseUrl, Toast.LENGTH_SHORT, Gravity.CENTER).show();
        }
    }
}

/*
 * Handles the OK button of two entry dialogs, chosen by mode. Mode 0 takes a price typed for an
 * OrderLine, adds the line to the basket, closes the price dialog held in callback and rebuilds
 * the basket list. Any other mode treats target as the order info fragment and callback as the
 * cover label. It adds the typed count to the current covers and, when online, sends the new total
 * and refreshes the bill through three tasks. Because callback is cast per mode, mode 0 needs a
 * Dialog and other modes need a TextView.
 */
package app.listeners;

import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import adapter.MixedListAdapter;
import app.bill.tasks.BillMiscTask;
import app.bill.tasks.ServerTask;
import app.model.OrderLine;
import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public final class PriceEntryClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final Object target;
    public final EditText input;
    public final KeyEvent.Callback callback;

    public PriceEntryClickListener(Object target, EditText input, KeyEvent.Callback callback, int mode) {
        this.mode = mode;
        this.target = target;
        this.input = input;
        this.callback = callback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

        OrderLine item;
        EditText edittext;
        String fiyat;

        switch (mode) {

        case 0:

            item = (OrderLine) target;
            edittext = input;

            try {

                fiyat = edittext.getText().toString();
                // The typed text is stored in the line's price field. Non-numeric text throws,
                // which logs and returns before the line is added or the dialog dismissed.
                item.price = Float.parseFloat(fiyat);

                FrmAdisyonActivity.basketItems.add(item);

            } catch (Exception e) {
                Log.e("Fiyat Girilecek", e.getMessage());
                return;
            }

            // The line is already in the basket at this point, so a missing dialog is skipped and
            // a failure here is only logged.
            Dialog priceDialog = (Dialog) callback;
            try {
                if (priceDialog != null) {
                    priceDialog.dismiss();
                }

                ListAdapter adapter = new MixedListAdapter(1, FrmAdisyonActivity.activeInstance, FrmAdisyonActivity.basketItems);
                FrmAdisyonActivity.basketList.setAdapter(adapter);
            } catch (Exception e) {
                Log.e("Fiyat Girilecek", e.getMessage());
            }

            break;
        default:

            TextView lblKuver = (TextView) callback;

            edittext = input;
            Fragment self = (FrmAdisyonActivity.OrderInfoFragment) target;

            // Blank input does nothing. Otherwise both the label and the entry are parsed, with 0
            // for any text that is not a number.
            fiyat = edittext.getText().toString().trim();
            if (!fiyat.isEmpty()) {
                int other = 0;
                try {
                    other = Integer.parseInt(lblKuver.getText().toString().trim());
                } catch (Exception ex) {
                    other = 0;
                }
                int pending = 0;
                try {
                    pending = Integer.parseInt(edittext.getText().toString().trim());
                } catch (Exception ex) {
                    pending = 0;
                }

                // For example, a label of 4 and an entry of 2 give newCovers 6 and continue. An
                // entry of 0, a negative entry or unreadable text leaves the total at 4 or less
                // and shows the valid-number toast. newCovers is written even in that case.
                FrmAdisyonActivity.newCovers = pending + other;
                if (FrmAdisyonActivity.newCovers <= other) {
                    Program.makeToast(self.getActivity(), R.string.gecerliSayiGiriniz, Toast.LENGTH_LONG).show();
                } else {

                    if (FrmAdisyonActivity.isNetworkAvailable()) {
                        // Three asynchronous tasks are started in this order: BillMiscTask mode 0
                        // with the new count, then ServerTask mode 0 and BillMiscTask mode 1 with
                        // the table and bill number.
                        new BillMiscTask(self.getActivity(), 0).execute(new String[]{FrmAdisyonActivity.masaKodu, FrmAdisyonActivity.fisNo.toString(), Integer.toString(FrmAdisyonActivity.newCovers)});
                        new ServerTask(self.getActivity(), 0).execute(new String[]{FrmAdisyonActivity.masaKodu, FrmAdisyonActivity.fisNo.toString()});
                        new BillMiscTask(self.getActivity(), 1).execute(new String[]{FrmAdisyonActivity.masaKodu, FrmAdisyonActivity.fisNo.toString()});
                    } else {
                        Program.buildToast(self.getActivity(), self.getString(R.string.baglantiKurulamiyor) + " " + Program.baseUrl, Toast.LENGTH_LONG, Gravity.CENTER).show();
                    }
                }
            }

            break;
        }
	}

}

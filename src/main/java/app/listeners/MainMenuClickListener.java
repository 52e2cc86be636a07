/*
 * Handles the buttons of the order info fragment, with the mode choosing the action. Mode 0 opens
 * the payment screen and mode 1 opens the table-move dialog. Mode 2 asks to print the bill, and
 * any other mode asks for a cover count. The bill's details come from static fields of
 * FrmAdisyonActivity, so those must describe the open bill before any click. Printing and cover
 * entry check the network first and otherwise show a toast naming Program.baseUrl. Their follow-up
 * work happens in ConfirmClickListener and PriceEntryClickListener.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.bill.tasks.ServerTask;
import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.FrmOdemeAl;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public final class MainMenuClickListener implements View.OnClickListener {

    /**
     * Supplies strings and the host activity, and for the cover action the view that holds the
     * txtKuver label.
     */
    public final FrmAdisyonActivity.OrderInfoFragment owner;
    public final int mode;

    public MainMenuClickListener(FrmAdisyonActivity.OrderInfoFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

	@Override
	public void onClick(final View v) {

        Fragment anchor = owner;
        Intent intent = null;

        switch (mode) {
        case 0:

            // Every bill field travels as an intent extra, so the payment screen gets a copy of
            // the current bill. Request code 1 tags the result returned to the activity that hosts
            // the fragment.
            intent = new Intent(FrmAdisyonActivity.activeInstance, FrmOdemeAl.class);
            intent.putExtra("masaKodu", FrmAdisyonActivity.masaKodu);
            intent.putExtra("masaAdi", FrmAdisyonActivity.masaAdi);
            intent.putExtra("lokasyonKodu", FrmAdisyonActivity.lokasyonKodu);
            intent.putExtra("cariKodu", FrmAdisyonActivity.cariKodu);
            intent.putExtra("personelKodu", FrmAdisyonActivity.personelKodu);
            intent.putExtra("acilisTarihi", FrmAdisyonActivity.acilisTarihi);
            intent.putExtra("acik", FrmAdisyonActivity.acikDurum);
            intent.putExtra("fisNo", FrmAdisyonActivity.fisNo);
            intent.putExtra("hesapTutar", FrmAdisyonActivity.hesapTutar);
            anchor.getActivity().startActivityForResult(intent, 1);
            break;
        case 1:

            // Masa Tasi
            Dialog tableMoveDialog = new Dialog(FrmAdisyonActivity.activeInstance);
            tableMoveDialog.setContentView(R.layout.frmmasatasi);
            tableMoveDialog.setTitle(anchor.getString(R.string.masaAktar) + ": " + FrmAdisyonActivity.masaAdi);
            // Copying the current window attributes first keeps them intact. Only the width
            // changes, to the full screen, with the height left to the content.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(tableMoveDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            tableMoveDialog.getWindow().setAttributes(lp);

            // ServerTask mode 2 is given the dialog and runs asynchronously, so the dialog is
            // shown before the task has finished.
            new ServerTask(FrmAdisyonActivity.activeInstance, tableMoveDialog, 2).execute(new String[0]);
            tableMoveDialog.show();

            break;
        case 2:

            // Adisyon Yazdir
            if (FrmAdisyonActivity.isNetworkAvailable()) {

                // State 4 counts as already printed, so the question is skipped and a toast says
                // so. Any other state asks first, and ConfirmClickListener mode 2 acts on yes.
                if (FrmAdisyonActivity.acikDurum != 4) {
                    AlertDialog.Builder dlgUyari = new AlertDialog.Builder(FrmAdisyonActivity.activeInstance);
                    dlgUyari.setTitle(anchor.getString(R.string.btnAdisyonYazdir));
                    dlgUyari.setMessage(anchor.getString(R.string.adisyonYazdirmaSoru));
                    dlgUyari.setPositiveButton(anchor.getString(R.string.evet), new ConfirmClickListener(owner, 2));
                    dlgUyari.setNegativeButton(anchor.getString(R.string.hayir), null);
                    Dialog dlg = dlgUyari.create();
                    dlg.setCancelable(true);
                    dlg.show();
                } else {
                    Program.makeToast(anchor.getActivity(), R.string.adisyonDahaOncedenYazdirildi, Toast.LENGTH_LONG).show();
                }
            } else {
                Program.buildToast(anchor.getActivity(), anchor.getString(R.string.baglantiKurulamiyor) + " " + Program.baseUrl, Toast.LENGTH_LONG, Gravity.CENTER).show();
            }


            break;
        default:

            // Kap Sayısı
            if (FrmAdisyonActivity.isNetworkAvailable()) {
                // The current cover label is passed on so PriceEntryClickListener can add the
                // typed number to the count it shows.
                TextView lblKuver = anchor.getView().findViewById(R.id.txtKuver);
                final EditText editText = new EditText(FrmAdisyonActivity.activeInstance);
                editText.setSingleLine(true);
                // Phone input class brings up a digit keypad, and LetterKeyFilter additionally
                // receives the field's key events.
                editText.setRawInputType(InputType.TYPE_CLASS_PHONE);
                editText.setRawInputType(InputType.TYPE_CLASS_PHONE);
                editText.setOnKeyListener(new LetterKeyFilter());
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(anchor.getActivity());
                dialogBuilder.setTitle("Kuver Giriniz");
                dialogBuilder.setMessage("L\u00fctfen kuver giriniz.");
                dialogBuilder.setView(editText);
                // OK goes to PriceEntryClickListener mode 1, which reaches its default branch and
                // adds the entry to the current covers. Cancel uses ClearListClickListener mode 2,
                // which does nothing, so the dialog simply closes.
                dialogBuilder.setPositiveButton(anchor.getString(R.string.btnOK), new PriceEntryClickListener(anchor, editText, lblKuver, 1));
                dialogBuilder.setNegativeButton(anchor.getString(R.string.btnIptal), new ClearListClickListener(2));
                dialogBuilder.create().show();
            } else {
                Program.buildToast(anchor.getActivity(), anchor.getString(R.string.baglantiKurulamiyor) + " " + Program.baseUrl, Toast.LENGTH_LONG, Gravity.CENTER).show();
            }


            break;
        }

	}

}

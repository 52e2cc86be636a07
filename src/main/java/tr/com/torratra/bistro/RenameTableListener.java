/*
 * Builds a new dialog in FrmAdisyonActivity's shared static dialog field with the current table
 * name prefilled, fully selected and focused. Confirm goes to RenameConfirmClickListener with the
 * text field, and back goes to CancelDialogListener. The title comes from a format string of the
 * host fragment filled with the name. The dialog is shown full width.
 */
package tr.com.torratra.bistro;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

// Opens the dialog for renaming the table.
public final class RenameTableListener implements View.OnClickListener {
    public final FrmAdisyonActivity.OrderInfoFragment host;

    public RenameTableListener(FrmAdisyonActivity.OrderInfoFragment host) {
        super();

        this.host = host;

    }

    @Override
    public final void onClick(View view) {
        // The shared field is replaced on each click, so CancelDialogListener dismisses this
        // newest dialog.
        FrmAdisyonActivity.dialog = new Dialog(FrmAdisyonActivity.activeInstance);
        FrmAdisyonActivity.dialog.setContentView(R.layout.frmmasaadidegistir);
        // Back key and outside taps do not close it; only the two buttons do.
        FrmAdisyonActivity.dialog.setCancelable(false);

        EditText txtMasaAdi = FrmAdisyonActivity.dialog.findViewById(R.id.txtMasaAdi);
        txtMasaAdi.setText(FrmAdisyonActivity.masaAdi);
        txtMasaAdi.selectAll();
        txtMasaAdi.requestFocus();

        Button btnOnayla = FrmAdisyonActivity.dialog.findViewById(R.id.btnOnayla);

        // Set the onClick listener for the confirmation button.
        btnOnayla.setOnClickListener(new RenameConfirmClickListener(this, txtMasaAdi));

        Button btnGeriDon = FrmAdisyonActivity.dialog.findViewById(R.id.btnGeriDon);

        // Set the onClick listener for the cancel button.
        btnGeriDon.setOnClickListener(new CancelDialogListener());

        FrmAdisyonActivity.dialog.setTitle(String.format(this.host.getString(R.string.yeniMasaAdiGirinizTitle), FrmAdisyonActivity.masaAdi));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(FrmAdisyonActivity.dialog.getWindow().getAttributes());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Copying the current attributes first keeps
        // everything else unchanged.
        lp.width = -1;
        lp.height = -2;
        FrmAdisyonActivity.dialog.getWindow().setAttributes(lp);
        FrmAdisyonActivity.dialog.show();

        return;
    }
}

/*
 * Click handler that starts a TableRenameTask with the current table code, receipt number and
 * typed name, taking the activity through host.host.
 */
package tr.com.torratra.bistro;

import app.bill.tasks.TableRenameTask;

import android.view.View;
import android.widget.EditText;

public final class RenameConfirmClickListener implements View.OnClickListener {

    public final RenameTableListener host;
    public final EditText txtMasaAdi;

    public RenameConfirmClickListener(RenameTableListener host, EditText txtMasaAdi) {
        super();

        this.host = host;
        this.txtMasaAdi = txtMasaAdi;

    }

    @Override
    public final void onClick(View view) {
        // The static masaKodu and fisNo are read when the click happens, not when the listener is
        // built.
        new TableRenameTask(host.host.getActivity()).execute(new String[] { FrmAdisyonActivity.masaKodu, FrmAdisyonActivity.fisNo.toString(), txtMasaAdi.getText().toString() });
    }
}

/*
 * On confirmation, starts a ServerTask of kind 3 on the active FrmAdisyonActivity instance. It
 * passes two strings: the activity's current table code and the new table code fixed when this
 * listener was built.
 */
package tr.com.torratra.bistro;

import android.content.DialogInterface;
import android.os.AsyncTask;

import app.bill.tasks.ServerTask;

public final class ConfirmListener implements DialogInterface.OnClickListener {
    public final String newTableCode;

    public ConfirmListener(String newTableCode) {
        super();

        this.newTableCode = newTableCode;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AsyncTask server = new ServerTask(FrmAdisyonActivity.activeInstance, 3);
        server.execute(new String[] { FrmAdisyonActivity.masaKodu, this.newTableCode });

        return;
    }
}

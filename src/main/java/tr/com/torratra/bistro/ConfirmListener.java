package tr.com.torratra.bistro;

import android.content.DialogInterface;
import android.os.AsyncTask;

import app.bill.tasks.ServerTask;

public final class ConfirmListener implements DialogInterface.OnClickListener {
    public final String itemCode;

    public ConfirmListener(String itemCode) {
        super();

        this.itemCode = itemCode;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AsyncTask server = new ServerTask(FrmAdisyonActivity.activeInstance, 3);
        server.execute(new String[] { FrmAdisyonActivity.masaKodu, this.itemCode });

        return;
    }
}

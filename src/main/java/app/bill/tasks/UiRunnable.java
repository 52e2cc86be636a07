package app.bill.tasks;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tr.com.torratra.bistro.FrmMasalar;
import tr.com.torratra.bistro.FrmOdemeAl;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

import app.listeners.ClockTicker;

/** kind değerine göre hedef nesne üzerinde ilgili arayüz işini çalıştırır. */
public final class UiRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public UiRunnable(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // The target type must match kind: 0 ServerTask, 1 and 2 BillMiscTask, 3 NetworkTask, 4
        // SyncDataTask, 6 ClockTicker, any other value an Activity. A mismatch throws
        // ClassCastException.
        switch (kind) {
            case 0:
                Program.makeToast((Activity) ((ServerTask) target).context,
                        R.string.siparisDetaylariYuklemeHata, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Program.makeToast(((BillMiscTask) target).activity, R.string.kuverGuncelleBasarisiz, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Program.buildToast(((BillMiscTask) target).activity,
                        "Sunucudan sipari\u015f detaylar\u0131 al\u0131namad\u0131! Ba\u011flant\u0131 durumunuzu kontrol ediniz.",
                        Toast.LENGTH_SHORT, Gravity.CENTER).show();
                break;
            case 3:
                Program.makeToast((FrmOdemeAl) ((NetworkTask) target).context,
                        R.string.siparisDetaylariYuklemeHata, Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Program.buildToast(((SyncDataTask) target).frmAnaScreen,
                        "Sunucudan parametreler al\u0131namad\u0131! Ba\u011flant\u0131 durumunuzu kontrol ediniz.", Toast.LENGTH_SHORT,
                        Gravity.CENTER).show();
                break;
            case 6:
                ClockTicker ticker = (ClockTicker) target;
                ((TextView) ticker.activity.findViewById(R.id.lblSistemTarihi))
                        .setText(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", new Locale("tr-TR")).format(new Date()));
                FrmMasalar tables = ticker.activity;
                // Each tick counts up on the activity. With connectionCheckInterval 5, the connection
                // is checked on every fifth tick. With a value of 1 or less, it is checked on every
                // tick.
                int ticks = ++tables.clockTicks;
                // Belirlenen aralık dolunca bağlantı durumu yeniden denetlenir.
                if (tables.connectionCheckInterval <= ticks) {
                    tables.clockTicks = 0;
                    // Without a network, the form is marked disconnected and no request is sent.
                    if (tables.isNetworkAvailable()) {
                        new NetworkTask(tables, 0).execute(new Void[0]);
                    } else {
                        tables.setConnectionStatus(false);
                    }
                }
                break;
            default:
                // The message shows the server address so the user can see which one failed.
                String message = "Sunucuyla ba\u011flant\u0131 kurulam\u0131yor! " + Program.baseUrl;
                Program.buildToast((Activity) target, message, Toast.LENGTH_LONG, Gravity.CENTER).show();
                break;
        }
    }
}

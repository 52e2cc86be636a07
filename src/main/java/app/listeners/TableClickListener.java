/*
 * Handles a click on an item in the tables list, with behaviour chosen by the mode given at
 * construction. Mode 0 takes the clicked item's code as the activity's search key and starts a
 * server task with it, or shows a connection toast when the activity is not connected. Every other
 * mode treats the item as a table and either warns that it belongs to another staff member or
 * builds an Intent for the order activity, possibly going through a guest-count dialog or an
 * unlock prompt first. Items that are not list items are ignored in both paths.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.text.SimpleDateFormat;

import app.model.ParameterStore;
import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.FrmAna;
import tr.com.torratra.bistro.FrmMasalar;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public final class TableClickListener implements AdapterView.OnItemClickListener {

  /**
   * Selects the click behaviour: 0 searches on the server, any other value opens the table.
   */
  public final int mode;
  public final FrmMasalar activity;

  public TableClickListener(FrmMasalar activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  /**
   * Masa listesinde bir masaya tıklandığında bu fonksiyon çalışır.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    switch(mode) {
    case 0:
      if (FrmMasalar.connected) {
        // The tag is read as a code-name pair here, unlike the default branch, which reads it as a
        // table.
        if (parent.getAdapter().getItem(position) instanceof adapter.ListItem) {
          activity.searchKey = ((app.model.CodeName) ((adapter.ListItem) parent.getAdapter().getItem(position)).tag).code;
          // The search key is set before the network check, so it stays on the activity even when
          // no task starts.
          if (activity.isNetworkAvailable())
            new app.bill.tasks.ServerTask(activity, null, 4).execute(new String[]{activity.searchKey});
        }
      } else {
        Program.buildToast(activity, activity.getString(R.string.baglantiKurulamiyor) + " " + Program.baseUrl, Toast.LENGTH_SHORT, Gravity.CENTER).show();
      }
      break;

    default:
      if (parent.getAdapter().getItem(position) instanceof adapter.ListItem) {
        app.model.Table masa = (app.model.Table) ((adapter.ListItem) parent.getAdapter().getItem(position)).tag;

        // Blocks an occupied table (status not 0) of another staff member when the personnel limit
        // is on, unless the session user is authorized; the user code comparison ignores case.
        if (Program.posSettings.limitPersonnel && masa.status != 0 && !FrmAna.session.userCode.equalsIgnoreCase(masa.staffCode) && !FrmAna.session.permissions.authorized) {
          new AlertDialog.Builder(activity).setTitle(R.string.uyari)
              .setMessage(String.format(activity.getString(R.string.baskaPersonelMasasi), masa.staffCode))
              .setPositiveButton(R.string.btnOK, null).setCancelable(false).create().show();
        } else {
          // Only the time of day of the opening date goes into the extras.
          String acilisTarihi  = new SimpleDateFormat("HH:mm:ss", new java.util.Locale("tr-TR")).format(masa.openedAt);

          Intent intent = new Intent(activity, FrmAdisyonActivity.class);
          intent.putExtra("masaKodu", masa.code);
          intent.putExtra("masaAdi", masa.toString());
          intent.putExtra("lokasyonKodu", masa.locationCode);
          intent.putExtra("cariKodu", masa.accountCode);
          intent.putExtra("personelKodu", masa.staffCode);
          intent.putExtra("acilisTarihi", acilisTarihi);
          // For example, a last receipt number of 41 gives 42 on a free table and stays 41 on an
          // open one.
          intent.putExtra("fisNo", (masa.status == 0 ? masa.lastReceiptNo + 1 : masa.lastReceiptNo));    //if new order set this as fisno + 1
          intent.putExtra("hesapTutar", masa.balance);

          // Alias of the same Intent object, so extras added later through intent are also seen by
          // the listeners that receive extras.
          final Intent extras = intent;

          if (masa.status == 0) {
            intent.putExtra("acik", masa.status);
            // Cover settings are reloaded into the shared Program fields on every click on a free
            // table, so they match the stored parameters at the time of the click.
            ParameterStore ps = new ParameterStore(activity);
            Program.coversEnabled = ps.getBoolParam("KuverAktif");
            Program.minimumCovers = ps.getMinimumCovers();

            if (Program.coversEnabled) {
              final Dialog dialog = new Dialog(activity);
              dialog.setContentView(R.layout.frmmasaacilis);
              dialog.setCancelable(false);
              dialog.setTitle(String.format(activity.getString(R.string.yeniAdisyonAcTitle), masa.name));

              final EditText txtKuver     = dialog.findViewById(R.id.txtKuver);
              final EditText txtMasaAdi   = dialog.findViewById(R.id.txtMasaAdi);
              Button btnOK                = dialog.findViewById(R.id.btnOK);
              Button btnIptal             = dialog.findViewById(R.id.btnIptal);

              // Starting the order activity is left to the dialog's buttons; this branch does not
              // call startActivity itself.
              btnOK.setOnClickListener(new GuestCountOrCancelListener(this, txtKuver, extras, txtMasaAdi, dialog, 0));
              btnIptal.setOnClickListener(new ActionClickListener(dialog, 2));
              dialog.show();
            } else {
              // Without covers the guest count is fixed at 0 and the order screen opens at once.
              intent.putExtra("kuver", 0);
              activity.startActivity(intent);
            }
          } else {
            // A locked table (status 4) prompts only when the session may unlock tables; otherwise
            // it falls through and opens like any other occupied table.
            if (masa.status == 4 && FrmAna.session.permissions.tableUnlock) {
              AlertDialog.Builder adb = new AlertDialog.Builder(activity);
              // Both buttons use ShowOrderDialogListener, told apart only by the argument order of
              // its constructors; neither the status nor the covers extra is put here.
              adb.setTitle(activity.getString(R.string.masaKilitli)).setMessage(activity.getString(R.string.masaKilidiAcilsinMi))
                  .setCancelable(false)
                  .setPositiveButton(activity.getString(R.string.kilidiAc), new ShowOrderDialogListener(this, masa, extras))
                  .setNegativeButton(activity.getString(R.string.izlemekIcinAc), new ShowOrderDialogListener(this, extras, masa))
                  .show();
            } else {
              intent.putExtra("acik", masa.status);
              intent.putExtra("kuver", masa.covers);

              activity.startActivity(intent);
            }
          }
        }
      }
      break;
    }
  }
}

/*
 * Applies table status broadcasts to the tables screen. On an ACTION_TABLE_UPDATE intent it parses
 * the JSON in the DATA extra, reads the table fields from its Data object, and overwrites the
 * first table in the activity's list with the same code. The item is then restyled and the grid
 * adapter notified so the change shows. Broadcasts with other actions are ignored.
 */
package app.listeners;

import android.content.Context;
import android.widget.GridView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import adapter.ListItem;
import adapter.TableAdapter;
import com.google.gson.JsonParser;
import tr.com.torratra.bistro.FrmMasalar;
import tr.com.torratra.bistro.R;

/**
 * BroadcastReceiver to handle table status updates.
 * Updates the corresponding table in the grid view.
 */
public final class TableUpdateReceiver extends android.content.BroadcastReceiver {

  /**
   * Activity whose tables list is updated and whose grid is refreshed; its entries are cast to
   * ListItem tagged with Table objects.
   */
  public final FrmMasalar tablesActivity;

  public TableUpdateReceiver(FrmMasalar tablesActivity) {
    super();
    this.tablesActivity = tablesActivity;
  }

  @Override
  public void onReceive(Context context, android.content.Intent intent) {
    if ("ACTION_TABLE_UPDATE".equals(intent.getAction())) {
      String data = intent.getStringExtra("DATA");
      try {
        // A missing field or a non-object payload throws and ends in the outer catch; since every
        // field is read before any assignment, no table is partly updated then.
        var dataObj = JsonParser.parseString(data).getAsJsonObject();
        var tableData = dataObj.getAsJsonObject("Data");
        
        String code = tableData.get("Kodu").getAsString();
        int status = tableData.get("Acik").getAsInt();
        float balance = tableData.get("HesapTutar").getAsFloat();
        int covers = tableData.get("Kuver").getAsInt();
        String staffCode = tableData.get("PersonelKodu").getAsString();
        String deviceId = tableData.get("KullananCihazID").getAsString();
        int lastReceiptNo = tableData.get("SonFisNo").getAsInt();
        String accountCode = tableData.get("CariKodu").getAsString();
        String locationCode = tableData.get("LokasyonKodu").getAsString();
        String name = tableData.get("Adi").getAsString();
        String alias = tableData.get("Alias").getAsString();
        
        // Defaults to the current time, which is kept if the opening date text cannot be parsed
        // with the pattern below.
        java.util.Date openedAt = new java.util.Date();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            openedAt = sdf.parse(tableData.get("AcilisTarihi").getAsString());
        } catch (java.text.ParseException ex) {
            ex.printStackTrace();
        }

        var tableItems = tablesActivity.tables;
        for (int i = 0; i < tableItems.size(); i++) {
          var item = (ListItem) tableItems.get(i);
          var table = (app.model.Table) item.tag;
          // Only the first table with a matching code is updated; no match leaves every table
          // unchanged.
          if (table.code.equals(code)) {
            table.status = status;
            table.balance = balance;
            table.covers = covers;
            table.staffCode = staffCode;
            table.deviceId = deviceId;
            table.lastReceiptNo = lastReceiptNo;
            table.accountCode = accountCode;
            table.locationCode = locationCode;
            table.name = name;
            table.alias = alias;
            table.openedAt = openedAt;
            
            if (status == 1) {        // status 1: opening time is set to now
                 table.openedAt = new java.util.Date();
            }
            
            tablesActivity.styleTableItem(item);
            // update the grid
            GridView masaGrid = tablesActivity.findViewById(R.id.lvMasalar);
            // The grid may have no adapter yet, in which case only the model and the styled item
            // change.
            if (masaGrid.getAdapter() != null)
              ((TableAdapter) masaGrid.getAdapter()).notifyDataSetChanged();
            break;
          }
        }
      } catch (Exception e) {
        // Parse and cast failures are only logged, and the broadcast is otherwise dropped.
        e.printStackTrace();
      }
    }
  }

}

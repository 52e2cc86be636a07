/*
 * Handles a dialog confirmation where the mode fixes both the action and the type of data. Mode 0
 * collects the checked rows of an ItemAdapter and turns each BasketLine tag into a JSON object
 * holding its ID. It then sends the array with the table code and bill number through
 * BillSaveTask. Mode 1 closes an FrmAdisyonActivity, and other modes close the FrmMenu host of an
 * ItemSelectListener.
 */
package app.listeners;

import android.content.DialogInterface;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.ItemAdapter;
import adapter.ListItem;
import app.bill.tasks.BillSaveTask;
import app.model.BasketLine;
import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.FrmMenu;

public final class OrderDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final Object data;

    public OrderDialogClickListener(Object data, int mode) {
        this.mode = mode;
        this.data = data;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {

        ItemAdapter adapter;
        BasketLine sale;
        ListItem li;

        switch (mode) {
		case 0:

            BillSaveTask task = new BillSaveTask(FrmAdisyonActivity.activeInstance, 2);

            JSONArray rows = new JSONArray();

            adapter = (ItemAdapter) data;

            // Checked rows are gathered first, so only selected lines are sent. With nothing
            // checked, the task still runs with an empty array "[]".
            ArrayList<ListItem> items = new ArrayList<ListItem>();

            for (int i = 0; i < adapter.items.size(); i++) {
                li = (ListItem) adapter.items.get(i);
                if (li.checked) {
                    items.add(li);
                }
            }

            for (ListItem listItem : items) {
                sale = (BasketLine) listItem.tag;
                // A line whose JSON object cannot be built is logged and left out, and the
                // remaining lines are still sent.
                try
                {
                    JSONObject json = new JSONObject();
                    json.put("ID", sale.id);
                    rows.put(json);
                } catch (JSONException ex) {
                    Log.e("JSON Hatas\u0131", ex.getMessage());
                }
            }

            // Parameters are the table code, the bill number as text and the JSON array. For
            // example, two checked lines give an array of two objects, each with a single ID key.
            task.execute(new String[]{FrmAdisyonActivity.masaKodu, Integer.toString(FrmAdisyonActivity.fisNo), rows.toString()});

            break;
        case 1:

            FrmAdisyonActivity self = (FrmAdisyonActivity) data;
            self.finish();

            break;
        default:

            // Kapat
            ((FrmMenu) ((ItemSelectListener) data).host).finish();

            break;
        }
	}

}

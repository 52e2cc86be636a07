/*
 * Handles a tap on a table in the table-move dialog. The row's tag must be a Table, and a yes/no
 * dialog naming the current and target tables is shown. ConfirmListener receives the new table
 * code and acts on yes.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import adapter.ListItem;
import app.model.Table;
import tr.com.torratra.bistro.ConfirmListener;
import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.R;

public final class TableMoveItemClickListener implements AdapterView.OnItemClickListener {

    public final Dialog dialog;

    /**
     * The fragment argument is not kept; only the dialog is stored, and it serves as the context
     * for the confirmation.
     */
    public TableMoveItemClickListener(FrmAdisyonActivity.OrderInfoFragment self, Dialog dialog) {
        this.dialog = dialog;
    }

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

        // Rows whose item is not a ListItem are ignored, while a ListItem whose tag is not a Table
        // throws ClassCastException.
        if (parent.getAdapter().getItem(position) instanceof ListItem) {

            Table t = (Table) ((ListItem) parent.getAdapter().getItem(position)).tag;

            final String newTableCode = t.code;
            final String newTableName = t.name;

            AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(dialog.getContext());
            confirmBuilder.setTitle(R.string.masaTasinsinMi)
                    .setMessage(FrmAdisyonActivity.activeInstance.getString(R.string.masaTasimaSoru, FrmAdisyonActivity.masaAdi, newTableName))
                    .setNegativeButton(R.string.hayir, null)
                    .setPositiveButton(R.string.evet, new ConfirmListener(newTableCode));
            confirmBuilder.create().show();

        }

	}

}

package tr.com.torratra.bistro;

import tr.com.torratra.bistro.Tables.StokAciklamalari;
import app.model.OrderLine;

import adapter.CheckableItemAdapter;
import adapter.ListItem;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

/**
 * Confirm button of the item selection dialog: stores the note and the checked
 * items of both grids on the order line, then closes the dialog.
 */
public final class SelectionConfirmListener implements View.OnClickListener
{
    public final OrderLine orderLine;
    public final EditText noteField;
    public final GridView primaryGrid;
    public final GridView secondaryGrid;
    public final Dialog dialog;

    public SelectionConfirmListener(OrderLine orderLine, EditText noteField,
                                    GridView primaryGrid, GridView secondaryGrid,
                                    Dialog dialog)
    {
        this.orderLine = orderLine;
        this.noteField = noteField;
        this.primaryGrid = primaryGrid;
        this.secondaryGrid = secondaryGrid;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        // The trimmed text replaces the note outright. An empty field stores an empty string, not
        // null.
        String note = noteField.getText().toString().trim();
        orderLine.note = note;
        // Modifiers are rebuilt from scratch on every confirm, so unchecked items drop out and
        // confirming again adds no duplicates.
        orderLine.modifiers.clear();

        CheckableItemAdapter primaryAdapter = (CheckableItemAdapter) primaryGrid.getAdapter();

        if (primaryAdapter != null)
        {
            for (int i = 0; i < primaryAdapter.getCount(); i++)
            {
                ListItem item = (ListItem) primaryAdapter.getItem(i);
                // Checked primary items have their amount scaled by quantity on the StokAciklamalari
                // itself. For example, amount 2 with quantity 15 becomes 30.
                if (item.checked)
                {
                    ((StokAciklamalari) item.tag).BilesenMiktar = (orderLine.quantity * ((StokAciklamalari) item.tag).BilesenMiktar);
                    orderLine.modifiers.add((StokAciklamalari) item.tag);
                }
            }
        }

        // Secondary items are added unchanged and after the primary ones, so the list holds
        // primary items first.
        CheckableItemAdapter secondaryAdapter = (CheckableItemAdapter) secondaryGrid.getAdapter();
        if (secondaryAdapter != null)
        {
            for (int i = 0; i < secondaryAdapter.getCount(); i++)
            {
                ListItem item = (ListItem) secondaryAdapter.getItem(i);
                if (item.checked)
                {
                    orderLine.modifiers.add((StokAciklamalari) item.tag);
                }
            }
        }

        // The basket list is refreshed before the dialog closes, through the static basketAdapter.
        FrmAdisyonActivity.basketAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}

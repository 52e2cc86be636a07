package tr.com.torratra.bistro;

import tr.com.torratra.bistro.Tables.StokAciklamalari;

import adapter.ListItem;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * Appends the tapped item's name to a text field, only inserting a comma
 * separator when the field already contains text.
 */
public final class ItemAppendEmptyCheckListener implements AdapterView.OnItemClickListener
{

    public final EditText input;

    public ItemAppendEmptyCheckListener(EditText input)
    {
        this.input = input;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
    {
        // Entries that are not ListItem are ignored. A ListItem tag that is not a StokAciklamalari makes
        // the cast throw.
        if (adapter.getAdapter().getItem(position) instanceof ListItem)
        {
            StokAciklamalari item = (StokAciklamalari) ((ListItem) adapter.getAdapter().getItem(position)).tag;
            // Trimming first means a whitespace-only field counts as empty, and isEmpty then skips
            // the comma. For example, "Tea" plus a tap on "Sugar" gives "Tea, Sugar".
            String text = input.getText().toString().trim();
            input.setText(text + (!text.isEmpty() ? ", " + item.Aciklama : item.Aciklama));
        }
    }

}

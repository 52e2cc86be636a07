package tr.com.torratra.bistro;

import tr.com.torratra.bistro.Tables.StokAciklamalari;

import adapter.ListItem;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * Appends the tapped item's name to a text field, separated by {@code ", "}
 * when the field already holds text.
 */
public final class ItemAppendClickListener implements AdapterView.OnItemClickListener
{
    public final EditText input;

    public ItemAppendClickListener(EditText input)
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
            // Trimming first makes a field of only spaces count as empty, so no leading comma is
            // added. For example, "Tea" plus a tap on "Sugar" gives "Tea, Sugar".
            String text = input.getText().toString().trim();
            input.setText(text + (text.length() > 0 ? ", " + item.Aciklama : item.Aciklama));
        }
    }
}

/*
 * Handles a dialog button where only mode 0 has an effect: it empties the static basket adapter
 * and redraws its list. Other modes do nothing, so the listener can serve as a plain cancel
 * action.
 */
package app.listeners;

import android.content.DialogInterface;

import tr.com.torratra.bistro.FrmAdisyonActivity;

public final class ClearListClickListener implements DialogInterface.OnClickListener {

    public final int mode;

    public ClearListClickListener(int mode) {
        this.mode = mode;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {

        switch (mode) {
		case 0:

            FrmAdisyonActivity.basketAdapter.clear();
            FrmAdisyonActivity.basketAdapter.notifyDataSetChanged();

            break;
        case 1:

            break;
        default:

            break;

        }
		
	}

}

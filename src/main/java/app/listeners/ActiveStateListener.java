/*
 * Updates a check box's label whenever a compound button's checked state changes, reading the
 * label text from the settings activity's string resources. The listener holds the activity, the
 * check box to relabel and a mode number fixed at construction. The button that fires the event
 * may be a different view from the check box that gets the new text.
 */
package app.listeners;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import tr.com.torratra.bistro.FrmAyarlar;
import tr.com.torratra.bistro.R;

/**
 * Shows whether the bound toggle is active or not by setting the check box text; {@code mode}
 * tells which switch this listener serves.
 */
public final class ActiveStateListener implements CompoundButton.OnCheckedChangeListener {

    public final FrmAyarlar settings;
    public final CheckBox checkBox;
    public final int mode;

    public ActiveStateListener(FrmAyarlar settings, CheckBox checkBox, int mode) {
        this.mode = mode;
        this.settings = settings;
        this.checkBox = checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every mode, including values other than 0 and 1, runs the same branch: checked sets the
        // aktif string and unchecked sets the pasif string.
        switch (mode) {
            case 0: {
                if (isChecked)
                    checkBox.setText(settings.getString(R.string.aktif));
                else
                    checkBox.setText(settings.getString(R.string.pasif));
                break;
            }
            case 1: {
                if (isChecked)
                    checkBox.setText(settings.getString(R.string.aktif));
                else
                    checkBox.setText(settings.getString(R.string.pasif));
                break;
            }
            default: {
                if (isChecked)
                    checkBox.setText(settings.getString(R.string.aktif));
                else
                    checkBox.setText(settings.getString(R.string.pasif));
                break;
            }
        }
    }
}

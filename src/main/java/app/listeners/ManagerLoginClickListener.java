/*
 * Handles clicks on the main screen's buttons in one of two ways, chosen by the mode given at
 * construction. Mode 0 hands off to FrmAna.startLogin. Any other mode builds a masked password
 * field and a dialog around it. Pressing ENTER in the field or tapping OK then passes the screen
 * and the field to FrmAna.openSettingsIfNeeded.
 */
package app.listeners;

import android.app.AlertDialog;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import tr.com.torratra.bistro.FrmAna;
import tr.com.torratra.bistro.R;

/**
 * Click listener for {@link FrmAna}: mode 0 starts the login, any other mode asks for the
 * manager password before the settings are opened.
 */
public final class ManagerLoginClickListener implements View.OnClickListener {

    public final int mode;
    public final FrmAna screen;

    public ManagerLoginClickListener(FrmAna screen, int mode) {
        this.mode = mode;
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                FrmAna.startLogin(screen);
                break;
            default: {
                // password field of the manager dialog
                EditText parola = new EditText(screen);
                parola.setSingleLine(true);
                parola.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                // This replaces the number input type set just above, so the field keeps the
                // text-password type.
                parola.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                parola.setTransformationMethod(PasswordTransformationMethod.getInstance());
                parola.setOnKeyListener(new PasswordEnterKeyListener(this, parola));
                AlertDialog.Builder builder = new AlertDialog.Builder(screen);
                // A null listener on the cancel button only dismisses the dialog.
                builder.setTitle(R.string.ayarlar).setMessage(R.string.yoneticiSifresiGiriniz).setView(parola)
                        .setPositiveButton(R.string.btnOK, new PasswordConfirmListener(this, parola))
                        .setNegativeButton(R.string.btnIptal, null);
                builder.create().show();
                break;
            }
        }
    }
}

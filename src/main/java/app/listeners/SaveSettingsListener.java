/*
 * Saves the settings screen's inputs when the save button is tapped. Six preference writes, one
 * database upsert of the MinimumKuver row and a final preference write each add to a failure count
 * if they fail. Only when that count stays zero are Program's static settings reloaded from the
 * preferences and mirrored into the Bilgiler shared preferences file. Otherwise a failure toast
 * shows and the statics keep their old values.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import app.model.ParameterStore;
import stockdb.StockDatabase;
import tr.com.torratra.bistro.FrmAyarlar;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

/**
 * Persists the settings screen when "save" is tapped: reads the kuver count and all the preference
 * fields, writes them to the {@link ParameterStore} preferences, stores the minimum-cover value in
 * the local {@link StockDatabase}, then refreshes {@link Program}'s static fields and the app shared
 * preferences.
 */
public final class SaveSettingsListener implements View.OnClickListener {

    public final FrmAyarlar settings;
    public final EditText kuverInput;
    public final ParameterStore preferences;
    public final EditText passwordInput;
    public final EditText wsUrlInput;
    public final EditText firmaInput;
    public final EditText subeInput;
    public final CheckBox kuverCheck;
    public final CheckBox horizontalCheck;
    public final CheckBox masaTotalCheck;

    public SaveSettingsListener(FrmAyarlar settings,
                                EditText kuverInput,
                                ParameterStore preferences,
                                EditText passwordInput,
                                EditText wsUrlInput,
                                EditText firmaInput,
                                EditText subeInput,
                                CheckBox kuverCheck,
                                CheckBox horizontalCheck,
                                CheckBox masaTotalCheck) {
        this.settings = settings;
        this.kuverInput = kuverInput;
        this.preferences = preferences;
        this.passwordInput = passwordInput;
        this.wsUrlInput = wsUrlInput;
        this.firmaInput = firmaInput;
        this.subeInput = subeInput;
        this.kuverCheck = kuverCheck;
        this.horizontalCheck = horizontalCheck;
        this.masaTotalCheck = masaTotalCheck;
    }

    @Override
    public void onClick(View view) {

        // Stays 0 when the trimmed text is not an integer: an empty field or "12a" saves 0, while
        // " 3 " saves 3.
        int minimumKuver = 0;
        try {
            minimumKuver = Integer.parseInt(kuverInput.getText().toString().trim());
        } catch (Exception e) {
        }
        String settingPass = passwordInput.getText().toString().trim();
        String wsUrl = wsUrlInput.getText().toString().trim();
        String firmaKodu = firmaInput.getText().toString().trim();
        String subeKodu = subeInput.getText().toString().trim();
        boolean kuverAktif = kuverCheck.isChecked();
        boolean yatay = horizontalCheck.isChecked();
        boolean masatoplam = masaTotalCheck.isChecked();

        // number of failed writes
        int failures = 0;
        // Every write is attempted even after an earlier one fails, and writes that succeeded are
        // not undone when a later one fails.
        if (!preferences.setStringParam("SettingPass", settingPass))
            failures++;
        if (!preferences.setStringParam("WSUrl", wsUrl))
            failures++;
        if (!preferences.setStringParam("FirmaKodu", firmaKodu))
            failures++;
        if (!preferences.setStringParam("SubeKodu", subeKodu))
            failures++;
        if (!preferences.setBoolParam("KuverAktif", kuverAktif))
            failures++;
        if (!preferences.setBoolParam("Yatay", yatay))
            failures++;
        // Counts the existing MinimumKuver rows to choose between update and insert, so repeated
        // saves reuse the row instead of adding one.
        Cursor cursor = StockDatabase.rawQuery("SELECT * FROM Parametreler WHERE Parametre = 'MinimumKuver'");
        int counter = cursor.getCount();
        // The cursor is closed right after counting, before any write runs on the same table.
        cursor.close();
        if (counter > 0) {
            // An UPDATE changes every matching row, so if several MinimumKuver rows exist they all
            // get the new value.
            if (!StockDatabase.executeSql("UPDATE Parametreler SET ParamDegerInt = '" + Integer.toString(minimumKuver) + "' WHERE Parametre = 'MinimumKuver'"))
                failures++;
        } else {
            if (!StockDatabase.executeSql("INSERT INTO Parametreler (Parametre, ParamDegerInt) VALUES ('MinimumKuver', '" + Integer.toString(minimumKuver) + "')"))
                failures++;
        }

        // MasaToplamGoster is written after the database step; a failure here also blocks the
        // reload below.
        if (!preferences.setBoolParam("MasaToplamGoster", masatoplam))
            failures++;

        Context context = settings;
        // The statics are read back from the preferences rather than taken from the local
        // variables, so they reflect what the store returns after the writes.
        if (failures == 0) {
            Program.baseUrl = preferences.getStringParam("WSUrl");
            Program.firmCode = preferences.getStringParam("FirmaKodu");
            Program.branchCode = preferences.getStringParam("SubeKodu");
            Program.coversEnabled = preferences.getBoolParam("KuverAktif");
            Program.landscape = preferences.getBoolParam("Yatay");
            // minimumCovers comes from getMinimumCovers(), not from the parsed minimumKuver.
            Program.minimumCovers = preferences.getMinimumCovers();
            Program.showTableTotal = preferences.getBoolParam("MasaToplamGoster");
            Program.settingsPassword = preferences.getStringParam("SettingPass");

            SharedPreferences mySharedPreferences = context.getSharedPreferences(
                    "Bilgiler", Context.MODE_PRIVATE);
            final SharedPreferences.Editor prefEditor = mySharedPreferences.edit();
            // Clearing first drops every key in Bilgiler that is not written below. SettingPass
            // and MasaToplamGoster are not put here, so this file holds only the six values that
            // follow.
            prefEditor.clear();
            prefEditor.putString("WSUrl", Program.baseUrl);
            prefEditor.putString("FirmaKodu", Program.firmCode);
            prefEditor.putString("SubeKodu", Program.branchCode);
            prefEditor.putBoolean("KuverAktif", Program.coversEnabled);
            prefEditor.putBoolean("Yatay", Program.landscape);
            prefEditor.putInt("MinimumKuver", Program.minimumCovers);
            // apply commits the edit in memory at once and writes it to disk in the background,
            // without reporting success.
            prefEditor.apply();
            Program.buildToast(context, context.getString(R.string.settingsSaveSuccesfully), Toast.LENGTH_LONG, Gravity.CENTER).show();

        } else
            Program.makeToast(context, R.string.settingsSaveFailed, Toast.LENGTH_LONG).show();
    }
}

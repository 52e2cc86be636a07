/*
 * Reads and writes named settings in the Parametreler table, with one row per Parametre name.
 * Booleans are kept in ParamDegerBit, integers in ParamDegerInt and text in ParamDeger. Readers
 * take the first matching row and fall back to false, 0 or null when there is none. Writers look
 * for the row first, then run an UPDATE or an INSERT built as SQL text, with quote applied to each
 * value.
 */
package app.model;

import stockdb.StockDatabase;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;

public class ParameterStore {
    /**
     * The StockDatabase instance is not kept; the methods below go through StockDatabase's static
     * members.
     */
    public ParameterStore(Context context) {
        new StockDatabase(context);
    }

    public Boolean getBoolParam(String paramId) {
        Boolean value = false;
        try (Cursor cr = StockDatabase.rawQuery("SELECT * FROM Parametreler WHERE Parametre = '" + quote(paramId) + "'")) {
            if (cr != null && cr.getCount() > 0) {
                cr.moveToFirst();
                // Only the first matching row counts, and true means the stored bit is exactly 1.
                value = cr.getInt(cr.getColumnIndex("ParamDegerBit")) == 1;
            }
        }
        return value;
    }

    public Integer getMinimumCovers() {
        int minimumCovers = 0;
        try (Cursor cr = StockDatabase.rawQuery("SELECT * FROM Parametreler WHERE Parametre = 'MinimumKuver'")) {
            if (cr != null && cr.getCount() > 0) {
                cr.moveToFirst();
                minimumCovers = cr.getInt(cr.getColumnIndex("ParamDegerInt"));
            }
        }
        return minimumCovers;
    }

    public String getStringParam(String paramId) {
        String value = null;
        try (Cursor cr = StockDatabase.rawQuery("SELECT * FROM Parametreler WHERE Parametre = '" + quote(paramId) + "'")) {
            if (cr != null && cr.getCount() > 0) {
                cr.moveToFirst();
                value = cr.getString(cr.getColumnIndex("ParamDeger"));
            }
        }
        return value;
    }

    /**
     * setBoolParam("X", true) on a missing row runs INSERT ... VALUES ('X', '1'). A null value
     * throws when it is unboxed.
     */
    public boolean setBoolParam(String paramId, Boolean value) {
        String parameterExists = "SELECT * FROM Parametreler WHERE Parametre = '" + quote(paramId) + "'";
        String query = "";
        try (Cursor cr = StockDatabase.rawQuery(parameterExists)) {
            if (cr.getCount() > 0) {
                query = "UPDATE Parametreler SET ParamDegerBit = '" + (value ? 1 : 0) + "' WHERE Parametre = '" + quote(paramId) + "'";
            } else {
                query = "INSERT INTO Parametreler (Parametre, ParamDegerBit) VALUES ('" + quote(paramId) + "', '" + (value ? 1 : 0) + "')";
            }
        }
        return StockDatabase.executeSql(query);
    }

    public boolean setStringParam(String paramId, String value) {
        String parameterExists = "SELECT * FROM Parametreler WHERE Parametre = '" + quote(paramId) + "'";
        String query = "";
        try (Cursor cr = StockDatabase.rawQuery(parameterExists)) {
            if (cr.getCount() > 0) {
                query = "UPDATE Parametreler SET ParamDeger = '" + quote(value) + "' WHERE Parametre = '" + quote(paramId) + "'";
            } else {
                query = "INSERT INTO Parametreler (Parametre, ParamDeger) VALUES ('" + quote(paramId) + "', '" + quote(value) + "')";
            }
        }
        return StockDatabase.executeSql(query);
    }

    public void setFragmentVisible(Fragment f, boolean visible){
        f.setUserVisibleHint(visible);
    }

    public ParameterStore(int mode) {
        switch (mode) {
            case 2:
                return;
            default:
                return;
        }
    }

    // Doubles single quotes so the text can sit inside an SQL string literal.
    private static String quote(String text) {
        // A null text becomes the four letters null, and it's becomes it''s.
        return String.valueOf(text).replace("'", "''");
    }
}

/*
 * Reads and writes typed settings in the local Parametreler table, keyed by the Parametre column,
 * through SqlDB. Each type has its own value column (ParamDeger, ParamDegerInt, ParamDegerFloat,
 * ParamDegerBit, ParamDegerDateTime), so a value must be read with the getter that matches the
 * setter that stored it. Getters SELECT by key and read the first row, or return a default when no
 * row matches. Setters first SELECT to learn whether the key exists, then UPDATE that row or
 * INSERT a new one. Each key, and the text value in setStringParam, goes through sqlMetin before
 * being spliced into the SQL.
 */
package tr.com.torratra.bistro.Tables;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import java.sql.Date;

import tr.com.torratra.bistro.Class.SqlDB;

public class Parametreler {
    Context context;
    public SqlDB db;

    /**
     * Each Parametreler instance opens its own SqlDB from the given context and keeps it in the
     * public db field.
     */
    public Parametreler(Context ctx) {
        context = ctx;
        db = new SqlDB(context);
    }

    /**
     * getColumnIndex returns -1 for an unknown column; the annotation only silences lint about
     * that, so the column names used here must exist in the table.
     */
    @SuppressLint("Range")
    public String getStringParam(String param) {
        // A missing key yields null here, unlike the numeric and bit getters, which fall back to
        // 0, 0F or false.
        String sonuc = null;
        Cursor sql = db.sqlSonuc("SELECT * FROM Parametreler WHERE Parametre = '" + sqlMetin(param) + "'");
        if (sql.getCount() > 0) {
            sql.moveToFirst();
            sonuc = sql.getString(sql.getColumnIndex("ParamDeger"));
        }
        sql.close();
        return sonuc;
    }

    @SuppressLint("Range")
    public Integer getIntParam(String param) {
        // A missing key and a stored 0 both come back as 0, so callers cannot tell them apart.
        Integer sonuc = 0;
        Cursor sql = db.sqlSonuc("SELECT * FROM Parametreler WHERE Parametre = '" + sqlMetin(param) + "'");
        if (sql.getCount() > 0) {
            sql.moveToFirst();
            sonuc = sql.getInt(sql.getColumnIndex("ParamDegerInt"));
        }
        sql.close();
        return sonuc;
    }

    @SuppressLint("Range")
    public Float getFloatParam(String param) {
        Float sonuc = 0F;
        Cursor sql = db.sqlSonuc("SELECT * FROM Parametreler WHERE Parametre = '" + sqlMetin(param) + "'");
        if (sql.getCount() > 0) {
            sql.moveToFirst();
            sonuc = sql.getFloat(sql.getColumnIndex("ParamDegerFloat"));
        }
        sql.close();
        return sonuc;
    }

    @SuppressLint("Range")
    public Boolean getBitParam(String param) {
        Boolean sonuc = false;
        Cursor sql = db.sqlSonuc("SELECT * FROM Parametreler WHERE Parametre = '" + sqlMetin(param) + "'");
        if (sql.getCount() > 0) {
            sql.moveToFirst();
            // Only a stored 1 reads as true; 0 or any other number reads as false.
            sonuc = sql.getInt(sql.getColumnIndex("ParamDegerBit")) == 1;
        }
        sql.close();
        return sonuc;
    }

    @SuppressLint("Range")
    public Date getDateParam(String param) {
        Date sonuc = null;
        Cursor sql = db.sqlSonuc("SELECT * FROM Parametreler WHERE Parametre = '" + sqlMetin(param) + "'");
        if (sql.getCount() > 0) {
            sql.moveToFirst();
            // java.sql.Date.valueOf accepts only the yyyy-[m]m-[d]d form and throws
            // IllegalArgumentException otherwise, and nothing in this method catches that
            // exception.
            sonuc = Date.valueOf(sql.getString(sql.getColumnIndex("ParamDegerDateTime")));
        }
        sql.close();
        return sonuc;
    }

    /**
     * The cursor from the existence check stays open until after the write and is then closed; the
     * result is whatever sqlCalistir reports for the UPDATE or INSERT.
     */
    public boolean setStringParam(String param, String val) {
        boolean sonuc;
        Cursor sql = db.sqlSonuc("SELECT * FROM Parametreler WHERE Parametre = '" + sqlMetin(param) + "'");
        if (sql.getCount() > 0) {
            sonuc = db.sqlCalistir("UPDATE Parametreler SET ParamDeger = '" + sqlMetin(val) + "' WHERE Parametre = '" + sqlMetin(param) + "'");
        } else {
            // A new row gets only Parametre and this one value column; the other value columns
            // keep the table's defaults.
            sonuc = db.sqlCalistir("INSERT INTO Parametreler (Parametre, ParamDeger) VALUES ('" + sqlMetin(param) + "', '" + sqlMetin(val) + "')");
        }
        sql.close();
        return sonuc;
    }

    public boolean setIntParam(String param, Integer val) {
        boolean sonuc;
        Cursor sql = db.sqlSonuc("SELECT * FROM Parametreler WHERE Parametre = '" + sqlMetin(param) + "'");
        if (sql.getCount() > 0) {
            // The number is written as a quoted literal, e.g. setIntParam("x", 5) stores
            // ParamDegerInt = '5'.
            sonuc = db.sqlCalistir("UPDATE Parametreler SET ParamDegerInt = '" + Integer.toString(val) + "' WHERE Parametre = '" + sqlMetin(param) + "'");
        } else {
            sonuc = db.sqlCalistir("INSERT INTO Parametreler (Parametre, ParamDegerInt) VALUES ('" + sqlMetin(param) + "', '" + Integer.toString(val) + "')");
        }
        sql.close();
        return sonuc;
    }

    public boolean setFloatParam(String param, Float val) {
        boolean sonuc;
        Cursor sql = db.sqlSonuc("SELECT * FROM Parametreler WHERE Parametre = '" + sqlMetin(param) + "'");
        if (sql.getCount() > 0) {
            sonuc = db.sqlCalistir("UPDATE Parametreler SET ParamDegerFloat = '" + Float.toString(val) + "' WHERE Parametre = '" + sqlMetin(param) + "'");
        } else {
            sonuc = db.sqlCalistir("INSERT INTO Parametreler (Parametre, ParamDegerFloat) VALUES ('" + sqlMetin(param) + "', '" + Float.toString(val) + "')");
        }
        sql.close();
        return sonuc;
    }

    public boolean setBitParam(String param, Boolean val) {
        boolean sonuc;
        Cursor sql = db.sqlSonuc("SELECT * FROM Parametreler WHERE Parametre = '" + sqlMetin(param) + "'");
        if (sql.getCount() > 0) {
            // true is written as '1' and false as '0', which is the form that the == 1 test in
            // getBitParam reads back.
            sonuc = db.sqlCalistir("UPDATE Parametreler SET ParamDegerBit = '" + (val ? 1 : 0) + "' WHERE Parametre = '" + sqlMetin(param) + "'");
        } else {
            sonuc = db.sqlCalistir("INSERT INTO Parametreler (Parametre, ParamDegerBit) VALUES ('" + sqlMetin(param) + "', '" + (val ? 1 : 0) + "')");
        }
        sql.close();
        return sonuc;
    }

    public boolean setDateParam(String param, Date val) {
        boolean sonuc;
        Cursor sql = db.sqlSonuc("SELECT * FROM Parametreler WHERE Parametre = '" + sqlMetin(param) + "'");
        if (sql.getCount() > 0) {
            // Concatenation calls java.sql.Date.toString, which gives yyyy-mm-dd, the same form
            // that Date.valueOf parses in getDateParam.
            sonuc = db.sqlCalistir("UPDATE Parametreler SET ParamDegerDateTime = '" + val + "' WHERE Parametre = '" + sqlMetin(param) + "'");
        } else {
            sonuc = db.sqlCalistir("INSERT INTO Parametreler (Parametre, ParamDegerDateTime) VALUES ('" + sqlMetin(param) + "', '" + val + "')");
        }
        sql.close();
        return sonuc;
    }

    // Doubles single quotes so the text stays inside its SQL string literal
    private static String sqlMetin(String metin) {
        // For example a'b becomes a''b; a null argument is returned as null.
        return metin == null ? null : metin.replace("'", "''");
    }
}

/*
 * Static access to a shared SQLite database with a stock table (Stoklar) and a category table
 * (Kategoriler), plus a small adapter object around one untyped value. replaceStocks rebuilds
 * Stoklar from Product objects in one transaction, and queryStocks reads the rows back ordered by
 * SiraNo then Adi, turning integer flag columns into booleans. The static database field is the
 * state all static methods share.
 */
package stockdb;

import app.model.ItemType;
import app.model.Product;
import app.model.ProductCategory;

import android.app.ActionBar;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonIOException;

import com.google.gson.internal.ObjectConstructor;

import tr.com.torratra.bistro.Program;

public final class StockDatabase implements ObjectConstructor<Object>, ViewPager.OnPageChangeListener {
	/**
	 * Used by every query here but never opened or assigned in this class, so a caller must set it
	 * first.
	 */
	public static SQLiteDatabase database;

	/**
	 * Held as Object; construct, onPageSelected and queryCategories each cast it to a different
	 * type, so an instance only works with the methods matching what it holds.
	 */
	public final Object context;

	public StockDatabase(Object context) {
		this.context = context;
	}

	// Recreates the Stoklar table and fills it with the given stocks in one transaction
	public static boolean replaceStocks(List stocks) {
		boolean saved;
		try {
			// Becomes true only after setTransactionSuccessful, so any exception in the drop,
			// create or inserts leaves it false.
			saved = false;
			try {
				database.beginTransaction();
				// Dropping first means the table always ends up with exactly this column layout;
				// the loop never fills Zaman, so it keeps its default 0.
				database.execSQL("DROP TABLE IF EXISTS Stoklar");
				database.execSQL("CREATE TABLE IF NOT EXISTS Stoklar (Kodu VARCHAR, Tipi VARCHAR, Adi VARCHAR, KategoriKodu VARCHAR, BirimKodu VARCHAR, Barkod VARCHAR, FiyatBirimKodu VARCHAR, Fiyat FLOAT NOT NULL DEFAULT(0), FiyatGirilecek INT NOT NULL DEFAULT(0), EnCokSatanlar INT NOT NULL DEFAULT(0), KdvOrani INT NOT NULL DEFAULT(0), SiraNo INT NOT NULL DEFAULT(0), HizliSatis INT NOT NULL DEFAULT(0), Terminal INT NOT NULL DEFAULT(0), Aktif INT NOT NULL DEFAULT(0), SatisDurdur INT NOT NULL DEFAULT(0), Zaman INT NOT NULL DEFAULT(0))");
				database.execSQL("DELETE FROM Stoklar");
				// Every element must be a Product; a bad element or a failed insertOrThrow jumps
				// to the catch, the transaction is never marked successful, and SQLite rolls back
				// the drop and inserts together.
				for (int i = 0; i < stocks.size(); i++) {
					Product stock = (Product) stocks.get(i);
					ContentValues values = new ContentValues();
					values.put("Kodu", stock.code);
					values.put("Tipi", stock.type.code);
					values.put("Adi", stock.name);
					values.put("BirimKodu", stock.unitCode);
					values.put("Barkod", stock.barcode);
					values.put("FiyatBirimKodu", stock.priceUnitCode);
					values.put("Fiyat", stock.price);
					values.put("KdvOrani", stock.salesTax);
					values.put("KategoriKodu", stock.categoryCode);
					values.put("FiyatGirilecek", stock.requiresPrice);
					// SQLite stores Boolean values as 1 or 0, which queryStocks reads back with ==
					// 1.
					values.put("EnCokSatanlar", Boolean.valueOf(stock.topSeller));
					values.put("SiraNo", Integer.valueOf(stock.order));
					values.put("HizliSatis", Boolean.valueOf(stock.quickSale));
					values.put("Terminal", Boolean.valueOf(stock.terminal));
					values.put("SatisDurdur", Boolean.valueOf(stock.salesStopped));
					values.put("Aktif", Boolean.valueOf(stock.active));
					database.insertOrThrow("Stoklar", null, values);
				}
				SQLiteDatabase db = database;
				if (db != null) {
					db.setTransactionSuccessful();
					saved = true;
				}
			} catch (Exception e) {
				Log.e("Stoklar kaydedilemedi", e.getMessage());
			}
		} finally {
			// Commits when marked successful above, otherwise rolls everything back.
			database.endTransaction();
		}
		return saved;
	}

	public static ArrayList queryStocks(String sql) {
		ArrayList stoklar = new ArrayList();
		// The argument is a raw WHERE fragment pasted in as is, and an empty string means no
		// filter. Example: "Aktif = 1" gives SELECT * FROM Stoklar WHERE Aktif = 1 ORDER BY SiraNo
		// ASC, Adi ASC.
		String query = new StringBuilder("SELECT * FROM Stoklar ").append(!"".equals(sql) ? "WHERE " + sql : "")
				.append(" ORDER BY SiraNo ASC, Adi ASC").toString();
		try {
			Cursor cursor = database.rawQuery(query, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String code = cursor.getString(cursor.getColumnIndex("Kodu"));
					ItemType type = ItemType.fromCode(cursor.getString(cursor.getColumnIndex("Tipi")));
					stoklar.add(
						new Product(
							code,
							type,
							cursor.getString(cursor.getColumnIndex("Adi")),
							cursor.getString(cursor.getColumnIndex("Barkod")),
							cursor.getString(cursor.getColumnIndex("KategoriKodu")),
							cursor.getFloat(cursor.getColumnIndex("Fiyat")),
							cursor.getString(cursor.getColumnIndex("FiyatBirimKodu")),
							cursor.getString(cursor.getColumnIndex("BirimKodu")),
							cursor.getFloat(cursor.getColumnIndex("KdvOrani")),
							cursor.getInt(cursor.getColumnIndex("SiraNo")),
							cursor.getInt(cursor.getColumnIndex("FiyatGirilecek")) == 1,
							cursor.getInt(cursor.getColumnIndex("EnCokSatanlar")) == 1,
							cursor.getInt(cursor.getColumnIndex("HizliSatis")) == 1,
							cursor.getInt(cursor.getColumnIndex("Terminal")) == 1,
							cursor.getInt(cursor.getColumnIndex("SatisDurdur")) == 1,
							cursor.getInt(cursor.getColumnIndex("Aktif")) == 1
						)
					);
				} while (cursor.moveToNext());
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			// A failure such as a missing table is printed, and the rows collected so far are
			// returned.
			e.printStackTrace();
		}
		return stoklar;
	}

	public static boolean executeSql(String sqlStatement) {
		try {
			database.execSQL(sqlStatement);
			return true;
		} catch (Exception ignored) {
			return false;
		}
	}

	/**
	 * The caller owns the returned cursor and must close it; null means the query threw.
	 */
	public static Cursor rawQuery(String sqlStatement) {
		try {
			return database.rawQuery(sqlStatement, null);
		} catch (Exception e) {
			Log.wtf("Sql Sonuç", e.getMessage());
			return null;
		}
	}

	/**
	 * Always throws, using the held value cast to String as the error message.
	 */
	@Override
	public Object construct() {
		throw new JsonIOException((String)this.context);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Keeps the action bar's navigation item in step with the selected page; the held value must
	 * be an ActionBar.
	 */
	@Override
	public void onPageSelected(int position) {
		((ActionBar) context).setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public ArrayList queryCategories(String ustKategoriKodu) {
		ArrayList kategoriler = new ArrayList();

		String sql = "SELECT * FROM Kategoriler WHERE UstKategoriKodu = ? ORDER BY SiraNo ASC";

		try {
			// The parent code is bound as a parameter; String.valueOf turns a null argument into
			// the text null.
			Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(ustKategoriKodu)});
			if (cursor == null) {
				// The toast only warns; the method goes on and returns an empty list.
				Program.buildToast((Context)this.context, "Veritabanı null değer döndürdü!", 1, 17).show();
			}

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					// A missing image blob gives a null bitmap, and decodeByteArray also yields
					// null for bytes it cannot decode.
					byte[] blob = cursor.getBlob(cursor.getColumnIndex("Resim"));
					Bitmap bitmap;
					if (blob != null) {
						bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
					} else {
						bitmap = null;
					}

					kategoriler.add(
						new ProductCategory(
							cursor.getInt(cursor.getColumnIndex("ID")),
							cursor.getString(cursor.getColumnIndex("Kodu")),
							cursor.getString(cursor.getColumnIndex("Adi")),
							cursor.getString(cursor.getColumnIndex("UstKategoriKodu")),
							cursor.getInt(cursor.getColumnIndex("SiraNo")),
							cursor.getInt(cursor.getColumnIndex("Arkaplan")),
							bitmap
						)
					);
				} while (cursor.moveToNext());
			}

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			Log.wtf("Kategoriler", e.getMessage());
		}
		return kategoriler;
	}
}

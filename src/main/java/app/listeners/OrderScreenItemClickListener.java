/*
 * Handles item clicks for the order screen's lists. Mode 0 handles product taps, mode 2 opens the
 * tapped row's context menu, mode 1 does nothing, and any other mode handles category taps. A
 * product tap reads the quantity field and refuses stopped or inactive products. It then either
 * adds the product to the basket or, for a group stock, opens a dialog of its variants read from
 * the local stock database. A category tap shows top sellers, descends into a subcategory or
 * returns to the root, then refills the product grid. Shared state lives in static fields of
 * FrmAdisyonActivity.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

import adapter.ListItem;
import adapter.MixedListAdapter;
import app.model.ItemType;
import app.model.Product;
import app.model.ProductCategory;
import stockdb.StockDatabase;
import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public final class OrderScreenItemClickListener implements AdapterView.OnItemClickListener {

    public final int mode;

    public OrderScreenItemClickListener(int mode) {
        this.mode = mode;
    }

	@Override
	@SuppressWarnings("unchecked")
	public void onItemClick(AdapterView adapter, View view, int position, long id) {

        switch (mode) {
		case 0:

            EditText txtMiktar = FrmAdisyonActivity.activeInstance.findViewById(R.id.txtMiktar);
            if (adapter.getAdapter().getItem(position) instanceof Product) {
                // Miktar al
                Float amount = 1f;
                // Quantity text that is empty or not a number falls back to 1. For example "2.5"
                // gives 2.5 and "abc" gives 1, while zero or negative values pass through
                // unchanged.
                try {
                    amount = Float.valueOf(txtMiktar.getText().toString().trim());
                } catch (Exception e) {
                    Log.e("Miktar hatas\u0131", e.getMessage());
                    amount = 1f;
                }

                Product item = (Product) adapter.getAdapter().getItem(position);
                if (item != null) {

                    // The stopped check runs before the active check, so a product that is both
                    // shows only the stopped message. Each check returns before the basket refresh
                    // below.
                    if (item.salesStopped == true) {
                        new AlertDialog.Builder(FrmAdisyonActivity.activeInstance)
                                .setTitle(R.string.uyari).setMessage(R.string.satisDurduruldu)
                                .setCancelable(false)
                                .setPositiveButton(FrmAdisyonActivity.activeInstance.getString(R.string.btnOK), null)
                                .create().show();
                        return;
                    }

                    if (item.active == false) {
                        new AlertDialog.Builder(FrmAdisyonActivity.activeInstance)
                                .setTitle(R.string.uyari).setMessage(R.string.aktifDegil).setCancelable(false)
                                .setPositiveButton(FrmAdisyonActivity.activeInstance.getString(R.string.btnOK), null)
                                .create().show();
                        return;
                    }

                    // A group stock is not added itself; its variants are offered instead, and the
                    // return skips the basket refresh and quantity reset below.
                    if (item.type == ItemType.groupStock) {
                        // Grup stok, varyant secimi gosteriliyor
                        Dialog dialogGrup = new Dialog(FrmAdisyonActivity.activeInstance);
                        dialogGrup.setTitle(item.name + " varyant se\u00e7imi");
                        dialogGrup.setContentView(R.layout.dlggrupstok);

                        ListView lisVaryantlar = dialogGrup.findViewById(R.id.lvGrupStok);

                        // Grubun varyant stoklari okunuyor
                        ArrayList<Product> variants = new ArrayList<Product>();
                        Cursor cursor = null;
                        try {
                            // Variants are the terminal stocks linked through StokGrubu to this
                            // group code, ordered by the link's Sira and then KisaAdi. The group
                            // code is bound as a query parameter.
                            cursor = StockDatabase.database.rawQuery(
                                    "SELECT S.* FROM Stoklar S INNER JOIN StokGrubu SG ON S.Kodu = SG.StokKodu WHERE S.Terminal = 1 AND SG.GrupStokKodu = ? ORDER BY SG.Sira ASC, SG.KisaAdi ASC",
                                    new String[]{String.valueOf(item.code)});
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                do {
                                    String stockCode = cursor.getString(cursor.getColumnIndex("Kodu"));
                                    ItemType stockType = ItemType.fromCode(cursor.getString(cursor.getColumnIndex("Tipi")));
                                    String stockName = cursor.getString(cursor.getColumnIndex("Adi"));
                                    String barcode = cursor.getString(cursor.getColumnIndex("Barkod"));
                                    String categoryCode = cursor.getString(cursor.getColumnIndex("KategoriKodu"));
                                    float price = cursor.getFloat(cursor.getColumnIndex("Fiyat"));
                                    String unitCode = cursor.getString(cursor.getColumnIndex("BirimKodu"));
                                    String priceUnitCode = cursor.getString(cursor.getColumnIndex("FiyatBirimKodu"));
                                    float vatRate = cursor.getFloat(cursor.getColumnIndex("KdvOrani"));
                                    int orderNo = cursor.getInt(cursor.getColumnIndex("SiraNo"));
                                    // Integer flags count as true only when the column holds 1;
                                    // any other value gives false.
                                    boolean priceRequired = cursor.getInt(cursor.getColumnIndex("FiyatGirilecek")) == 1;
                                    boolean topSeller = cursor.getInt(cursor.getColumnIndex("EnCokSatanlar")) == 1;
                                    boolean quickSale = cursor.getInt(cursor.getColumnIndex("HizliSatis")) == 1;
                                    boolean terminal = cursor.getInt(cursor.getColumnIndex("Terminal")) == 1;
                                    boolean salesStopped = cursor.getInt(cursor.getColumnIndex("SatisDurdur")) == 1;
                                    boolean active = cursor.getInt(cursor.getColumnIndex("Aktif")) == 1;
                                    variants.add(new Product(stockCode, stockType, stockName, barcode, categoryCode, price, priceUnitCode,
                                            unitCode, vatRate, orderNo, priceRequired, topSeller, quickSale, terminal, salesStopped, active));
                                } while (cursor.moveToNext());
                            }
                        } catch (Exception e) {
                            // A query or column error is only printed, and the dialog still opens
                            // with the variants read before the failure, possibly none.
                            e.printStackTrace();
                        } finally {
                            // Closing in finally releases the cursor on both the normal and the
                            // failure path.
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                        }

                        MixedListAdapter variantAdapter = new MixedListAdapter(0, FrmAdisyonActivity.activeInstance, variants);
                        lisVaryantlar.setAdapter(variantAdapter);
                        // The quantity field, dialog and adapter are handed on, so a variant tap
                        // can use the same quantity and close this dialog.
                        lisVaryantlar.setOnItemClickListener(new ProductItemClickListener(txtMiktar, dialogGrup, variantAdapter));

                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialogGrup.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        dialogGrup.getWindow().setAttributes(lp);

                        dialogGrup.show();
                        return;
                    } else {
                        FrmAdisyonActivity.addItemToBasket(item, amount, null);
                    }
                }

            }

            // Reached for any tap that did not return above, including rows that are not a
            // Product. The basket list gets a fresh adapter over basketItems, the quantity resets
            // to "1" and TAM is selected.
            BaseAdapter baskAdapter = new MixedListAdapter(1, FrmAdisyonActivity.activeInstance, FrmAdisyonActivity.basketItems);
            FrmAdisyonActivity.basketList.setAdapter(baskAdapter);
            // Sorting with SaleItemComparator mode 0 happens only when the latestAddedOnTop
            // setting is on, followed by a redraw.
            if (Program.posSettings.latestAddedOnTop) {
                Collections.sort(FrmAdisyonActivity.basketItems, new SaleItemComparator(0));
                baskAdapter.notifyDataSetChanged();
            }
            txtMiktar.setText("1");

            FrmAdisyonActivity.btnTam.setChecked(true); // Otomatik TAM seç

            break;
        case 1:

            break;
        case 2:

            adapter.showContextMenuForChild(view);

            break;
        default:

            // Every category tap clears the search text before the product grid is replaced.
            FrmAdisyonActivity.searchEditText.setText("");

            if (adapter.getAdapter().getItem(position) instanceof ListItem) {

                ListItem listItem = (ListItem) adapter.getAdapter().getItem(position);
                // A back row carries whatever category it was built with, so a null tag here leads
                // to the root-reset branch.
                ProductCategory sc = (ProductCategory) listItem.tag;
                if (sc != null) {
                    String stockGroupCode = sc.categoryCode;
                    // The reference comparison matches the best-seller row because CategoryRow
                    // stores the same string literal, and Java interns string literals.
                    if (stockGroupCode == "ENCOKSATANLAR") {
                        FrmAdisyonActivity.showProducts(StockDatabase.queryStocks("EnCokSatanlar = 1"));
                    } else {
                        // The category list is reloaded only when the tapped category has
                        // children, so a leaf keeps the current list. Products are shown either
                        // way, limited to terminal quick-sale stocks in that category.
                        if (new StockDatabase(FrmAdisyonActivity.activeInstance).queryCategories(stockGroupCode).size() > 0) {
                            FrmAdisyonActivity.loadCategories(stockGroupCode);
                        }
                        FrmAdisyonActivity.showProducts(StockDatabase.queryStocks(
                                "Terminal = 1 AND HizliSatis = 1 AND KategoriKodu = "
                                        + DatabaseUtils.sqlEscapeString(stockGroupCode)
                        ));
                    }

                } else {

                    // An empty parent code reloads the top-level categories, and the product grid
                    // is emptied.
                    FrmAdisyonActivity.loadCategories("");
                    FrmAdisyonActivity.showProducts(new ArrayList<Product>());
                }
            }

            break;
        }

	}

}

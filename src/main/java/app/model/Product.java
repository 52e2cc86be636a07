/*
 * Describes a product card and builds a list of them from a JSON array in parseProducts. Each
 * element's Tipi value is resolved to a shared ItemType through ItemType.fromCode, and the
 * remaining keys feed the constructor, which sets every field. A JSONException ends the loop and
 * returns the products built so far. Any other exception escapes, except one raised while reading
 * the type.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stok kartı.
 */
public final class Product {


    public final String code; // Ürünün kodu.
    public final ItemType type; // Ürünün sınıfı.
    public final String name; // Ürünün adı.
    /**
     * price, salesTax and requiresPrice are boxed and non-final. The constructor replaces their
     * initial values.
     */
    public Float price = 0f; // Ürünün satış fiyatı.
    public Float salesTax = 0f; // Ürünün satış KDV oranı.
    public final String priceUnitCode; // Ürünün satış fiyatı birim kodu.
    public final String barcode; // Ürünün barkodu.
    public final String unitCode; // Ürünün birim kodu.
    public Boolean requiresPrice = false; // Ürüne fiyat girilmesi gerekiyor mu?
    public boolean topSeller; // Ürün en çok satanlar listesine dahil mi?
    public final String categoryCode; // Ürünün ait olduğu kategoriyi belirtir.
    public int order = 0; // Ürünün düzeni
    public boolean quickSale; // Ürün hızlı satıştan satılıyor mu?
    public boolean terminal; // Ürün terminalde gösteriliyor mu?
    public boolean salesStopped; // Ürünün satışı durduruldu mu?
    public boolean active = false; // Ürün aktif mi?

    public Product(String code, ItemType type, String name, String barcode, String categoryCode,
                   float price, String priceUnitCode, String unitCode, float salesTax,
                   int order, boolean requiresPrice, boolean topSeller, boolean quickSale,
                   boolean terminal, boolean salesStopped, boolean active) {
        this.code = code;
        this.type = type;
        this.name = name;
        this.price = price;
        this.salesTax = salesTax;
        this.priceUnitCode = priceUnitCode;
        this.barcode = barcode;
        this.unitCode = unitCode;
        this.requiresPrice = requiresPrice;
        this.topSeller = topSeller;
        this.categoryCode = categoryCode;
        this.order = order;
        this.quickSale = quickSale;
        this.terminal = terminal;
        this.salesStopped = salesStopped;
        this.active = active;
    }


    public static ArrayList<Product> parseProducts(final String json) {
        final ArrayList<Product> array = new ArrayList<>();
        try {
            final JSONArray jsonArray = new JSONArray(json);
            final int length = jsonArray.length();

            for (int i = 0; i < length; i++) {
                final JSONObject obj = jsonArray.getJSONObject(i);
                final String code = obj.optString("StokKodu");
                // Stays stock when Tipi is absent, is not an object with a Value key, or carries
                // an unknown code, since fromCode also returns stock for unknown codes.
                ItemType type = ItemType.stock;
                try {
                    final String itemTypeString = obj.optString("Tipi");
                    // optString gives the nested object back as JSON text, which is parsed again
                    // here. For example, {"Value":"EMANET"} resolves to ItemType.consignment.
                    final JSONObject typeObj = new JSONObject(itemTypeString);
                    type = ItemType.fromCode(typeObj.getString("Value"));
                } catch (final Exception ignored) {

                }
                final String name = obj.optString("StokAdi");
                final String barcode = obj.optString("Barkod");
                // Fiyat and SatisKdv must be numbers or numeric strings. A missing one reaches
                // parseFloat as an empty string and throws NumberFormatException, which the
                // JSONException handler does not catch.
                final float price = Float.parseFloat(obj.optString("Fiyat"));
                final float tax = Float.parseFloat(obj.optString("SatisKdv"));
                final String priceUnitCode = obj.optString("FiyatBirimKodu");
                final String unitCode = obj.optString("BirimKodu");
                final String categoryCode = obj.optString("KategoriKodu");
                // Missing flags read as false, and a missing SiraNo reads as 0.
                final boolean requiresPrice = obj.optBoolean("FiyatGirilecek");
                final boolean topSeller = obj.optBoolean("EnCokSatanlar");
                final int itemOrder = obj.optInt("SiraNo");
                final boolean salesStopped = obj.optBoolean("SatisDurdur");
                final boolean active = obj.optBoolean("Aktif");
                final boolean quickSale = obj.optBoolean("HizliSatis");
                final boolean terminal = obj.optBoolean("Terminal");
                final Product item = new Product(
                        code,
                        type,
                        name,
                        barcode,
                        categoryCode,
                        price,
                        priceUnitCode,
                        unitCode,
                        tax,
                        itemOrder,
                        requiresPrice,
                        topSeller,
                        quickSale,
                        terminal,
                        salesStopped,
                        active
                );
                // The output keeps the array order, and SiraNo is stored without being used to
                // sort here.
                array.add(item);
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return array;
    }


    @Override
    public String toString() {
        // Returns the name, which is empty when StokAdi is absent.
        return name;
    }
}

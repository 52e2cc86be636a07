package app.model;

import java.util.ArrayList;

import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.Tables.StokAciklamalari;

/**
 * Sipariş satırı nesnesi.
 */
public final class OrderLine {

    /**
     * -1 until a value is assigned.
     */
    public int id;          // Satırın dizisi.
    public String type;     // Satırın tipi.
    public String productCode; // Satırın ürünün kodu.
    public String name;     // Satırın ürünün adı.
    public String note;     // Satırdaki ürünün özet bilgisi.
    public Float unitPrice; // Satırdaki ürünün birim fiyatı.
    public Float discount;  // Satırdaki ürünün indirim tutarı.
    public Float tax;       // Kdv oranı.
    public String unitCode; // Satır ürünün birim kodu.
    public String categoryCode; // Satır ürünün kategori kodu.
    public String groupCode; // Siparişin grup kodu
    /**
     * Modifier notes attached to this line. The list starts empty and is never replaced.
     */
    public final ArrayList<StokAciklamalari> modifiers;

    public OrderLine() {
        this.id = -1;
        // Read from Program when the line is built, so later changes to that value do not reach
        // existing lines.
        this.type = Program.branchCode;
        this.productCode = "";
        this.name = "";
        this.note = "";
        this.unitPrice = 0f;
        this.discount = 0f;
        this.tax = 0f;
        this.unitCode = "";
        this.categoryCode = "";
        this.groupCode = "";
        modifiers = new ArrayList<>();
    }

    @Override
    public String toString() {
        return name;
    }
}

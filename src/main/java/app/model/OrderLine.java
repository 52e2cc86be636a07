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
    public String branchCode;     // Satırın şube kodu.
    public String productCode; // Satırın ürünün kodu.
    public String name;     // Satırın ürünün adı.
    public String unitCode;     // Satırdaki ürünün birim kodu.
    public Float quantity; // Satırdaki ürünün miktarı.
    public Float price;  // Satırdaki ürünün birim fiyatı.
    public Float taxRate;       // Kdv oranı.
    public String note; // Satırdaki ürünün açıklaması.
    public String baseUnitCode; // Satır ürününün ana birim kodu.
    public String movementCode; // Satırın hareket kodu
    /**
     * Modifier notes attached to this line. The list starts empty and is never replaced.
     */
    public final ArrayList<StokAciklamalari> modifiers;

    public OrderLine() {
        this.id = -1;
        // Read from Program when the line is built, so later changes to that value do not reach
        // existing lines.
        this.branchCode = Program.branchCode;
        this.productCode = "";
        this.name = "";
        this.unitCode = "";
        this.quantity = 0f;
        this.price = 0f;
        this.taxRate = 0f;
        this.note = "";
        this.baseUnitCode = "";
        this.movementCode = "";
        modifiers = new ArrayList<>();
    }

    @Override
    public String toString() {
        return name;
    }
}

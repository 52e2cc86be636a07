package app.model;

import java.util.Date;

import tr.com.torratra.bistro.Program;

@SuppressWarnings("WeakerAccess")
public final class StockMovement {

    public int receiptNo;
    public String locationCode;
    public Date date;
    public int noteId;
    public final String documentType;
    public int lineId;
    public String direction;
    public String accountCode;
    public String staffCode;
    public String branchCode;
    public String movementKind;
    public String warehouseCode;
    public String stockCode;
    public final String mode;
    public Float quantity;
    public Float price;
    public Float taxRate;
    public Integer taxIncluded;
    public int parentId;
    public String itemType;
    public String movementCode;
    public String unitCode;
    public String note;
    public String tableCode;

    /**
     * Defaults describe an outgoing sale line. documentType and mode are final, so every instance
     * keeps FATURA and NORMAL. The date is the construction time, receiptNo, lineId and parentId start
     * at -1, and branchCode is read from Program here.
     */
    public StockMovement() {
        this.receiptNo = -1;
        this.branchCode = Program.branchCode;
        this.documentType = "FATURA";
        this.movementKind = "SATIS";
        this.mode = "NORMAL";
        this.noteId = 0;
        this.direction = "CIKIS";
        this.itemType = "STOK";
        this.unitCode = "AD";
        this.accountCode = "0";
        this.date = new Date();
        this.quantity = 0f;
        this.price = 0f;
        this.taxRate = 0f;
        this.warehouseCode = "0";
        this.staffCode = "Acme";
        this.note = "";
        this.taxIncluded = 1;
        this.movementCode = "";
        this.lineId = -1;
        this.parentId = -1;
    }
}

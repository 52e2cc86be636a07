package app.model;

import java.util.Date;

import tr.com.torratra.bistro.Program;

@SuppressWarnings("WeakerAccess")
public final class StockMovement {

    public int id;
    public String code;
    public Date date;
    public int status;
    public final String documentType;
    public int lineIndex;
    public String direction;
    public String rateCode;
    public String sourceName;
    public String type;
    public String movementKind;
    public String zeroCode;
    public String unit;
    public final String mode;
    public Float amount;
    public Float discountAmount;
    public Float taxAmount;
    public Integer sequence;
    public int parentId;
    public String itemType;
    public String reference;
    public String sortKey;
    public String note;
    public String name;

    /**
     * Defaults describe an outgoing sale line. documentType and mode are final, so every instance
     * keeps FATURA and NORMAL. The date is the construction time, id, lineIndex and parentId start
     * at -1, and type is read from Program here.
     */
    public StockMovement() {
        this.id = -1;
        this.type = Program.branchCode;
        this.documentType = "FATURA";
        this.movementKind = "SATIS";
        this.mode = "NORMAL";
        this.status = 0;
        this.direction = "CIKIS";
        this.itemType = "STOK";
        this.sortKey = "AD";
        this.rateCode = "0";
        this.date = new Date();
        this.amount = 0f;
        this.discountAmount = 0f;
        this.taxAmount = 0f;
        this.zeroCode = "0";
        this.sourceName = "Acme";
        this.note = "";
        this.sequence = 1;
        this.reference = "";
        this.lineIndex = -1;
        this.parentId = -1;
    }
}

package app.model;

/**
 * Fiş ayarı değerleri.
 */
public final class ReceiptSetting {
    /**
     * Plain data holder. usable starts false and the other fields keep Java defaults.
     */
    public boolean usable;
    public String tableCode;
    public String note;
    public int lineId;
    public float quantity;
}

package app.model;

/**
 * Fiş ayarı değerleri.
 */
public final class ReceiptSetting {
    /**
     * Plain data holder. enabled starts false and the other fields keep Java defaults.
     */
    public boolean enabled;
    public String name;
    public String note;
    public int count;
    public float ratio;
}

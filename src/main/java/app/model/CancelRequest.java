package app.model;

/**
 * Ürün iptal isteği.
 */
public final class CancelRequest {
    /**
     * Plain data holder. usable starts false and the other fields keep Java defaults.
     */
    public boolean usable;
    public String tableCode;
    public String note;
    public int lineId;
    public float quantity;
}

package app.model;

/**
 * Yuvarlama kuralı.
 */
public final class RoundingRule {
    /**
     * Plain data holder with no constructor. Fields keep Java defaults until assigned.
     */
    public String note;
    public String tableCode;
    public int lineId;
    public float quantity;
}

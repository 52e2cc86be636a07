package app.model;

/**
 * Yuvarlama kuralı.
 */
public final class RoundingRule {
    /**
     * Plain data holder with no constructor. Fields keep Java defaults until assigned.
     */
    public String code;
    public String name;
    public int count;
    public float rate;
}

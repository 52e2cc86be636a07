/*
 * Plain holder for a treat request's table, line, quantity and note.
 */
package app.model;

/**
 * Ürün ikram isteği.
 */
public final class TreatRequest {
    public String note;
    public String tableCode;
    public int lineId;
    public float quantity;
}

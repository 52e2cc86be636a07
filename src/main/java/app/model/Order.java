/*
 * Mutable holder for an order's table, receipt, cover count, alias, location and lines.
 */
package app.model;

import java.util.ArrayList;

public final class Order {
    public String tableCode;
    public Integer receiptNo;
    public Integer coverCount;
    public String alias;
    public String locationCode;
    public ArrayList<StockMovement> lines;
}

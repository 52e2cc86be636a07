package app.model;

import java.util.ArrayList;

import tr.com.torratra.bistro.Tables.OdemeDetay;

/**
 * Sipariş grupları.
 */
public final class OrderGroup {
    /**
     * Nothing here derives quantity or total from children. Whoever fills the group keeps all
     * three in step.
     */
    public String title; // Sipariş kutusunun görünür adı.
    public int quantity; // Toplam sipariş miktarı.
    public double total; // Sipariş toplam tutarı.
    public final ArrayList<OdemeDetay> children; // Sipariş ürünleri.

    public OrderGroup() {
        children = new ArrayList<OdemeDetay>();
    }
}

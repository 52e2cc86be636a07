/*
 * Names the item classes a product can have by their server codes, with one shared instance per
 * known code. fromCode maps a code to its instance and falls back to stock for an unknown or null
 * code. Instances are compared only by identity, so a type built with the public constructor never
 * equals a shared constant, even when the codes match.
 */
package app.model;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public final class ItemType {
    public static final ItemType stock = new ItemType("STOK");
    public static final ItemType groupStock = new ItemType("GRUPSTOK");
    public static final ItemType mixedPackage = new ItemType("KARMAKOLI");
    public static final ItemType consignment = new ItemType("EMANET");
    public static final ItemType discount = new ItemType("INDIRIM");
    public static final ItemType special = new ItemType("MARS");
    public static final ItemType department = new ItemType("DEPARTMAN");
    public static final ItemType membership = new ItemType("UYELIK");
    public static final ItemType extra = new ItemType("EKLER");
    public static final ItemType removal = new ItemType("YOKLAR");

    public final String code;
    public ItemType(final String code) {
        this.code = code;
    }

    public static ItemType fromCode(final String code) {
        ItemType itemType = stock;
        final ArrayList<ItemType> types = new ArrayList<>();
        types.add(stock);
        types.add(groupStock);
        types.add(mixedPackage);
        types.add(consignment);
        types.add(discount);
        types.add(special);
        types.add(department);
        types.add(membership);
        types.add(extra);
        types.add(removal);
        // A linear scan over the ten constants, with the list rebuilt on each call.
        for (ItemType type : types) {
            if (type.code.equals(code)) {
                itemType = type;
                break;
            }
        }
        return itemType;
    }
}

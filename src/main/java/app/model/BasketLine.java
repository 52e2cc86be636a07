/*
 * Models stock-movement lines of a basket and the list operations on them. parseMovements turns a
 * JSON array into lines. selectWaiting keeps the lines held with movement code "BEKLET".
 * mergeLines folds the remaining lines that share stock code, unit price and free flag into one
 * line, whose children record each line that went into it. Both list operations walk a LinkedList
 * copy of the source, and mergeLines changes the source lines it keeps.
 */
package app.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stok hareketi satırı.
 */
@SuppressWarnings("CanBeFinal")
public final class BasketLine {

    /**
     * The no-argument constructor leaves this null. selectWaiting and mergeLines call equals on
     * it, so lines passed to them need it set, as parseMovements does.
     */
    public String movementCode;
    public int id;
    public String stockCode;
    public String stockName;
    public float quantity;
    public float unitPrice;
    public Date date;
    public String description;
    public boolean free; // Ücretsiz ekleniyor mu?

    /**
     * Only mergeLines fills this, with copies of the lines folded into this one.
     */
    public final ArrayList<BasketLine> children; // Birleştirilen alt satırlar.

    public BasketLine() {
        this.id = 0;
        this.stockCode = "";
        this.stockName = "";
        this.quantity = 0f;
        this.unitPrice = 0f;
        this.date = new Date();
        this.description = "";
        this.free = false;
        this.children = new ArrayList<>();

    }

    public static ArrayList<BasketLine> parseMovements(String json) {

        ArrayList<BasketLine> movements = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            int length = jsonArray.length();

            for (int i = 0; i < length; i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                boolean entryTaxIncluded = obj.optBoolean("KdvDahilMi");
                int id = obj.getInt("ID");
                String code = obj.optString("StokKodu");
                String name = obj.optString("StokAdi");
                // Miktar, Fiyat and KdvOrani must hold numbers. A missing one reaches parseFloat
                // as an empty string and throws NumberFormatException out of the method. A missing
                // ID or Ucretsiz throws a JSONException instead, which ends parsing with the lines
                // built so far.
                float quantity = Float.parseFloat(obj.optString("Miktar"));
                float unitPrice = Float.parseFloat(obj.optString("Fiyat"));
                float tax = Float.parseFloat(obj.optString("KdvOrani"));
                String unitCode = obj.optString("BirimKodu");
                String movementCode = obj.optString("HareketKodu");
                String description = obj.optString("Aciklama");
                boolean free = obj.getBoolean("Ucretsiz");
                String sDate = obj.optString("Tarih");
                // The .NET-style wrapper is removed, so "/Date(1500000000000+0300)/" becomes
                // "1500000000000+0300". The split that follows needs a digit before the sign, so
                // the leading minus of a pre-1970 value stays part of the number.
                sDate = sDate.replaceAll("/Date\\((.*?)\\)/", "$1");

                // Only the millisecond count before the zone's "+" or "-" is kept, since epoch
                // milliseconds already fix the instant.
                String[] tokens = sDate.split("(?<=\\d)[+-]");
                long dateInMilliseconds = Long.parseLong(tokens[0]);
                Date date = new Date(dateInMilliseconds);


                BasketLine item = new BasketLine();
                item.id = id;
                item.stockCode = code;
                item.stockName = name;
                item.quantity = quantity;
                item.unitPrice = unitPrice;
                item.date = date;
                item.description = description;
                item.movementCode = movementCode;
                item.free = free;

                movements.add(item);
            }

            return movements;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return movements;
    }

    public static ArrayList<BasketLine> selectWaiting(List<BasketLine> source) {
        ArrayList<BasketLine> newMovements = new ArrayList<>();
        List<BasketLine> arrayCopy = new LinkedList<>(source);
        for (BasketLine item : arrayCopy) {
            // Yalnızca bekletilen satırlar alınır
            if (item.movementCode.equals("BEKLET")) {
                BasketLine newMove = new BasketLine();
                newMove.id = item.id;
                newMove.description = item.description;
                newMove.quantity = item.quantity;
                newMove.date = item.date;
                newMove.movementCode = item.movementCode;
                // The source line itself is returned, not a copy, and the source order is kept.
                newMovements.add(item);
            }
        }
        return newMovements;
    }

    public static ArrayList<BasketLine> mergeLines(List<BasketLine> source) {
        ArrayList<BasketLine> newMovements = new ArrayList<>();
        List<BasketLine> arrayCopy = new LinkedList<>(source);
        for (BasketLine item : arrayCopy) {
            // Bekletilen satırlar birleştirmeye alınmaz
            if (item.movementCode.equals("BEKLET")) {
                continue;
            }

            boolean merged = false;
            for (BasketLine newItem : newMovements) {
                // unitPrice is compared with exact float equality, so prices that differ only by
                // rounding start separate groups.
                if (newItem.stockCode.equals(item.stockCode) &&
                        newItem.unitPrice == item.unitPrice &&
                        newItem.free == item.free) {
                    // For example, two lines with the same stock code, price 10 and free false,
                    // with quantities 2 and then 3, give one line of quantity 5. Its children hold
                    // copies with quantities 2 and 3.
                    newItem.quantity += item.quantity;
                    merged = true;
                    BasketLine lineCopy = new BasketLine();
                    lineCopy.id = item.id;
                    lineCopy.description = item.description;
                    lineCopy.quantity = item.quantity;
                    lineCopy.date = item.date;
                    lineCopy.movementCode = item.movementCode;
                    lineCopy.stockName = item.stockName;
                    lineCopy.stockCode = item.stockCode;
                    lineCopy.unitPrice = item.unitPrice;
                    lineCopy.free = item.free;
                    newItem.children.add(lineCopy);
                    break;
                }
            }

            if (!merged) {
                BasketLine newItem = new BasketLine();
                newItem.id = item.id;
                newItem.description = item.description;
                newItem.quantity = item.quantity;
                newItem.date = item.date;
                newItem.movementCode = item.movementCode;
                newItem.stockName = item.stockName;
                newItem.stockCode = item.stockCode;
                newItem.unitPrice = item.unitPrice;
                newItem.free = item.free;
                // The first line of a group is kept as the source object itself. A copy of it goes
                // into its own children before later lines add to its quantity, so the caller's
                // line is changed.
                item.children.add(newItem);
                newMovements.add(item);
            }
        }
        return newMovements;
    }

    @Override
    public String toString() {
        return stockName;
    }
}

/*
 * Holds one Sepet line: stock, unit, quantity, price, tax and note values, plus a list of
 * StokAciklamalari entries. EklerYoklarToplam adds up the BilesenFiyat of those entries.
 */
package tr.com.torratra.bistro.Tables;

import java.util.ArrayList;
import java.util.List;

import tr.com.torratra.bistro.Program;

public class Sepet {
    /**
     * ID starts at -1, and the text fields start as "" rather than null.
     */
    public int ID = -1;
    /**
     * Copies Program.branchCode when the item is built. Later changes to that field do not reach
     * existing items.
     */
    public String SubeKodu = Program.branchCode;
    public String StokKodu = "";
    public String StokAdi = "";
    public String BirimKodu = "";
    public Float Miktar = 0F;
    public Float Fiyat = 0F;
    public Float KdvOrani = 0F;
    public String Aciklama = "";
    public String AnaBirimKodu = "";
    public String HareketKodu = "";

    public List<StokAciklamalari> EklerYoklar = new ArrayList<>();

    public Sepet() {
    }

    @Override
    public String toString() {
        return StokAdi;
    }

    /**
     * The sum is not multiplied by Miktar; e.g. entries with BilesenFiyat 1.5 and 2 give 3.5, and
     * a null or empty list gives 0.
     */
    public Float EklerYoklarToplam(){
        float sonuc = 0F;
        if (EklerYoklar != null) {
            for (StokAciklamalari aciklama : EklerYoklar) {
                sonuc = sonuc + aciklama.BilesenFiyat;
            }
        }
        return sonuc;
    }
}

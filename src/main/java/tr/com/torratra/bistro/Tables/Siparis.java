/*
 * Holds one Siparis line as public fields with fixed defaults. LokasyonKodu, MasaKodu and StokKodu
 * have no initialiser, so they stay null until the caller sets them.
 */
package tr.com.torratra.bistro.Tables;

import java.util.Date;

import tr.com.torratra.bistro.Program;

/**
 * Initialisers give each new line fixed defaults. SubeKodu is copied from Program.branchCode, and
 * Tarih is set at construction.
 */
public class Siparis {
    public String SubeKodu = Program.branchCode;
    public int FisNo = -1;
    public String EvrakTipi = "FATURA";
    public String AlisSatisTipi = "SATIS";
    public String NormalIade = "NORMAL";
    public String GirisCikisTipi = "CIKIS";
    public String SatirTipi = "STOK";
    public String LokasyonKodu;
    public String MasaKodu;
    public String BirimKodu = "AD";
    public String StokKodu;
    public String CariKodu = "0";
    public Date Tarih = new Date();
    public Float Miktar = 0F;
    public Float Fiyat = 0F;
    public Float KdvOrani = 0F;
    public String DepoKodu = "0";
    public String PersonelKodu = "Torratra";
    public String Aciklama = "";
    /**
     * KdvDahilMi is an Integer with default 1, not a boolean.
     */
    public Integer KdvDahilMi = 1;
    public String HareketKodu = "";
    /**
     * ID and BagliSiparisID start at -1 and AciklamaID at 0.
     */
    public int ID = -1;
    public int BagliSiparisID = -1;
    public int AciklamaID = 0;

    public Siparis() {
    }
}

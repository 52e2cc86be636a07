/*
 * Carries ID, MasaKodu, Miktar and IkramAciklama as public fields, without behaviour.
 */
package tr.com.torratra.bistro.Tables;

public class PAdisyonUrunIkram{
    public int ID;
    public String MasaKodu;
    public float Miktar;
    public String IkramAciklama;
}

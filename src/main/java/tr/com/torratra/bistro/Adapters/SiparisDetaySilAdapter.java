/*
 * Binds SiparisDetay entries as list rows that show a time, a quantity and a note, with a gift
 * button and a cancel button on each row. Whether each button is usable follows the logged-in
 * user's flags in FrmAna.kullanici.Parametreler. Pressing a button opens a confirmation dialog
 * built on the spot, and its submit handler checks the entered quantity against the entry's own
 * quantity and requires a non-empty explanation. It then fills a PAdisyonUrunIkram or
 * PAdisyonUrunIptal request and passes it to WSAdisyonUrunIkramGonder or WSAdisyonUrunIptalGonder.
 * The table code and the enclosing dialog come from the constructor, and that enclosing dialog is
 * dismissed once a request has been handed off.
 */
package tr.com.torratra.bistro.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import tr.com.torratra.bistro.Class.ImageFilter;
import tr.com.torratra.bistro.FrmAna;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;
import tr.com.torratra.bistro.SoapActions.WSAdisyonUrunIkramGonder;
import tr.com.torratra.bistro.SoapActions.WSAdisyonUrunIptalGonder;
import tr.com.torratra.bistro.Tables.PAdisyonUrunIkram;
import tr.com.torratra.bistro.Tables.PAdisyonUrunIptal;
import tr.com.torratra.bistro.Tables.SiparisDetay;

public class SiparisDetaySilAdapter extends ArrayAdapter
{
	/**
	 * Caches a row's child views in the row's tag so that recycled rows skip findViewById; the
	 * five fields match the ids looked up when a row is first inflated.
	 */
	static class RecordHolder 
	{
		TextView lblTarih,lblMiktar,lblAciklama;
		ImageButton btnSil,btnIkram;
	}
	
	/**
	 * Layout inflated for each new row; the same id is also handed to the superclass.
	 */
	int layoutResourceId;
	Context context;
	/**
	 * Same list that is passed to the superclass; getView reads items through getItem, not through
	 * this field.
	 */
	ArrayList data;
    /**
     * Table code copied into every gift or cancel request sent from this adapter.
     */
    String masaKodu;
    /**
     * Enclosing dialog, dismissed once a request has been handed to its sender; it is separate
     * from the confirmation dialogs created per click.
     */
    Dialog dialog;

    /**
     * Decoded once in the constructor rather than on every getView call, so every row shares the
     * same two bitmaps and the greyed icons are derived from them.
     */
    Bitmap deleteImage,giftImage;
    
	/**
	 * d becomes the enclosing dialog; context must be an Activity, because getView casts it to one
	 * in order to inflate rows.
	 */
	public SiparisDetaySilAdapter(Context context,Dialog d, String masaKodu,int layoutResourceId, ArrayList data)
	{
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.masaKodu = masaKodu;
		this.context = context;
        dialog=d;
		this.data = data;
        giftImage=BitmapFactory.decodeResource(context.getResources(), R.drawable.gift);
        deleteImage=BitmapFactory.decodeResource(context.getResources(), R.drawable.delete);
    }
	
	@Override   
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// convertView is an earlier row being recycled, or null when a new row is needed; the
		// holder travels with the row through setTag and getTag.
		View row = convertView;
		RecordHolder holder = null;
		
		if(row == null)                                                        
		{
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			
			holder = new RecordHolder();
			holder.lblTarih = (TextView)row.findViewById(R.id.lblTarih);
			holder.lblMiktar = (TextView)row.findViewById(R.id.lblMiktar);
			holder.lblAciklama = (TextView)row.findViewById(R.id.lblAciklama);

            holder.btnSil = (ImageButton) row.findViewById(R.id.btnSil);
            holder.btnIkram = (ImageButton) row.findViewById(R.id.btnIkram);

            row.setTag(holder);                                   
		}
		else                                                                
		{
            holder = (RecordHolder)row.getTag();                               
		}

        // Only SiparisDetay items are bound; any other item returns the row as it was inflated or
        // recycled, with no new text or listeners.
        if(getItem(position) instanceof SiparisDetay)
        {
            // Final so that the click listeners below capture this exact item; each bind installs
            // fresh listeners, so a recycled row never acts on the item it showed before.
            final SiparisDetay it = (SiparisDetay)getItem(position);

            // HH:mm gives a 24-hour clock time with the date part dropped, so a Tarih at 2:05 pm
            // shows as 14:05.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String formatliTarih = sdf.format(it.Tarih);
            holder.lblTarih.setText(formatliTarih);
            // The decimal count comes from Program.parametreler.AdsMiktarOndalik: with 2 the
            // pattern becomes %.2f and a quantity of 1.5 shows as 1.50, while with 0 the same
            // value shows as 2.
            holder.lblMiktar.setText(String.format("%." + Integer.toString(Program.parametreler.AdsMiktarOndalik) + "f", it.Miktar));
            holder.lblAciklama.setText(it.Aciklama);

            // Icon and enabled state are set on every bind because a recycled row may carry the
            // other state; when the flag is off, the button stays visible with its icon passed
            // through ImageFilter.toGrayscale but does not respond to taps.
            if (FrmAna.kullanici.Parametreler.Ikram) {
                holder.btnIkram.setImageBitmap(giftImage);
                holder.btnIkram.setEnabled(true);
            } else {
                holder.btnIkram.setImageBitmap(ImageFilter.toGrayscale(giftImage));
                holder.btnIkram.setEnabled(false);
            }

            // Same pattern for the cancel button, driven by the UrunIptal flag.
            if (FrmAna.kullanici.Parametreler.UrunIptal) {
                holder.btnSil.setImageBitmap(deleteImage);
                holder.btnSil.setEnabled(true);
            } else {
                holder.btnSil.setImageBitmap(ImageFilter.toGrayscale(deleteImage));
                holder.btnSil.setEnabled(false);
            }

            // Gift flow: an entry already marked Ucretsiz only gets a warning; otherwise a
            // confirmation dialog collects a quantity and an explanation.
            holder.btnIkram.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Ucretsiz blocks a second gift of the same entry; the alert has a
                            // single OK button with no action, and no request is built.
                            if(it.Ucretsiz)
                            {
                                AlertDialog.Builder adb = new AlertDialog.Builder(context)
                                        .setTitle(R.string.lblUyari)
                                        .setMessage(R.string.zatenIkramEdilmis)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.btnOK, null);
                                adb.create().show();

                            }
                            else {

                            // A new confirmation dialog is created on every tap;
                            // setCancelable(true) lets the back key close it without sending
                            // anything.
                            final Dialog d = new Dialog(context);
                            d.setContentView(R.layout.dlgikramform);
                            d.setTitle("Ürün ikram işlemini onaylayın");
                            d.setCancelable(true);

                            TextView lblStokKodu = (TextView) d.findViewById(R.id.lblStokKodu);
                            TextView lblStokAdi = (TextView) d.findViewById(R.id.lblStokAdi);
                            final EditText txtMiktar = (EditText) d.findViewById(R.id.txtMiktar);
                            final EditText txtIkramAciklama = (EditText) d.findViewById(R.id.txtIkramAciklama);
                            Button btnIkram = (Button) d.findViewById(R.id.btnIkram);

                            lblStokKodu.setText(it.StokKodu);
                            lblStokAdi.setText(it.StokAdi);
                            // The field starts with the full entry quantity through
                            // Float.toString, so 2 appears as 2.0; the user may lower it for a
                            // partial gift.
                            txtMiktar.setText(Float.toString(it.Miktar));
                            txtMiktar.setSingleLine(true);
                            // Asks for a numeric-style keypad, but the value is still parsed and
                            // range-checked on submit.
                            txtMiktar.setRawInputType(Configuration.KEYBOARD_12KEY);
                            txtMiktar.setRawInputType(Configuration.KEYBOARD_12KEY);
                            txtMiktar.setSelectAllOnFocus(true);
                            // Selecting all on focus lets a typed value replace the prefilled one
                            // at once; losing focus hides the soft keyboard through the
                            // application context's InputMethodManager.
                            txtMiktar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (hasFocus) {
                                        ((EditText) v).selectAll();
                                    } else {
                                        InputMethodManager imm = (InputMethodManager) Program.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                    }
                                }
                            });

                            btnIkram.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Checks run in a fixed order: parse the quantity,
                                            // require it above zero, require it not above the
                                            // entry's quantity, then require a non-empty
                                            // explanation. The first failure shows an alert, moves
                                            // focus back to the field at fault and returns,
                                            // leaving d open for correction.
                                            String ikramAciklama = txtIkramAciklama.getText().toString().trim();
                                            float miktar;

                                            try {
                                                // Float.parseFloat accepts only a dot as the decimal
                                                // separator, so 1.5 parses, while 1,5 or an empty
                                                // field throws and lands in the catch below.
                                                miktar = Float.parseFloat(txtMiktar.getText().toString().trim());

                                                // Zero and negative values are refused here, so 0 or
                                                // -1 never reach the request.
                                                if (miktar <= 0) {
                                                    AlertDialog adb = new AlertDialog.Builder(context)
                                                            .setTitle("Girilen değer geçerli değil!")
                                                            .setMessage("Lütfen miktar alanına sıfırdan büyük bir değer giriniz!")
                                                            .setPositiveButton(R.string.btnOK, null)
                                                            .setCancelable(false)
                                                            .create();
                                                    adb.show();

                                                    txtMiktar.requestFocus();

                                                    return;
                                                }

                                                // A gift may not exceed the entry's own quantity:
                                                // with it.Miktar 3, entering 3 passes and 3.5 is
                                                // refused.
                                                if(miktar>it.Miktar)
                                                {
                                                    AlertDialog adb = new AlertDialog.Builder(context)
                                                            .setTitle("Girilen değer geçerli değil!")
                                                            .setMessage(String.format(new Locale("tr"),
                                                                    "Lütfen miktar alanına %.2f değeri veya altında bir değer giriniz!",
                                                                    it.Miktar))
                                                            .setPositiveButton(R.string.btnOK, null)
                                                            .setCancelable(false)
                                                            .create();
                                                    adb.show();

                                                    txtMiktar.requestFocus();

                                                    return;
                                                }
                                            } catch (Exception e) {
                                                // Any exception from parsing or from the checks
                                                // above ends here with a generic invalid-value
                                                // alert.
                                                AlertDialog adb = new AlertDialog.Builder(context)
                                                        .setTitle("Girilen değer geçerli değil!")
                                                        .setMessage("Lütfen miktar alanına geçerli bir değer giriniz!")
                                                        .setPositiveButton(R.string.btnOK, null)
                                                        .setCancelable(false)
                                                        .create();
                                                adb.show();

                                                txtMiktar.requestFocus();

                                                return;
                                            }

                                            // The explanation was trimmed when it was read, so a
                                            // field holding only spaces counts as empty.
                                            if ("".equals(ikramAciklama)) {
                                                AlertDialog adb = new AlertDialog.Builder(context)
                                                        .setTitle("Bu alan boş geçilemez!")
                                                        .setMessage("İkram açıklaması girilmelidir!")
                                                        .setPositiveButton(R.string.btnOK, null)
                                                        .setCancelable(false)
                                                        .create();
                                                adb.show();

                                                txtIkramAciklama.requestFocus();

                                                return;
                                            }

                                            // The request carries the entry ID, the table code
                                            // given to the constructor, the validated quantity and
                                            // the explanation.
                                            PAdisyonUrunIkram pAdsUrunIkram = new PAdisyonUrunIkram();
                                            pAdsUrunIkram.ID = it.ID;
                                            pAdsUrunIkram.MasaKodu = masaKodu;
                                            pAdsUrunIkram.Miktar = miktar;
                                            pAdsUrunIkram.IkramAciklama = ikramAciklama;

                                            // The sender receives the context and the confirmation
                                            // dialog d; this handler does not dismiss d itself.
                                            WSAdisyonUrunIkramGonder asyncTaskAdisyonUrunIkramGonder = new WSAdisyonUrunIkramGonder(context, d);
                                            asyncTaskAdisyonUrunIkramGonder.execute(pAdsUrunIkram);

                                            // The enclosing dialog is dismissed right after
                                            // execute returns, without waiting for or checking any
                                            // result here.
                                            dialog.dismiss();

                                        }
                                    });

                            // All handlers and field values are set before the dialog is shown.
                            d.show();
                            }
                        }
                    });

            // Cancel flow mirrors the gift flow with the same validation, and adds a choice of
            // whether the cancelled quantity can still be used.
            holder.btnSil.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Built fresh on each tap from dlgiptalform; closing it with the back
                            // key sends nothing.
                            final Dialog d = new Dialog(context);
                            d.setContentView(R.layout.dlgiptalform);
                            d.setTitle("Ürün iptal işlemini onaylayın");
                            d.setCancelable(true);

                            TextView lblStokKodu = (TextView) d.findViewById(R.id.lblStokKodu);
                            TextView lblStokAdi = (TextView) d.findViewById(R.id.lblStokAdi);
                            final EditText txtMiktar = (EditText) d.findViewById(R.id.txtMiktar);
                            final EditText txtIptalAciklama = (EditText) d.findViewById(R.id.txtIptalAciklama);
                            final RadioButton rbKullanilabilir = (RadioButton) d.findViewById(R.id.rbKullanilabilir);
                            final RadioButton rbKullanilamaz = (RadioButton) d.findViewById(R.id.rbKullanilamaz);
                            Button btnIptal = (Button) d.findViewById(R.id.btnIptal);

                            lblStokKodu.setText(it.StokKodu);
                            lblStokAdi.setText(it.StokAdi);
                            // Prefilled with the full entry quantity, as in the gift dialog, so 2
                            // appears as 2.0.
                            txtMiktar.setText(Float.toString(it.Miktar));
                            txtMiktar.setSingleLine(true);
                            txtMiktar.setRawInputType(Configuration.KEYBOARD_12KEY);
                            txtMiktar.setRawInputType(Configuration.KEYBOARD_12KEY);
                            txtMiktar.setSelectAllOnFocus(true);
                            txtMiktar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (hasFocus) {
                                        ((EditText) v).selectAll();
                                    } else {
                                        InputMethodManager imm = (InputMethodManager) Program.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                    }
                                }
                            });

                            // Usable is the preselected answer each time the dialog opens.
                            rbKullanilabilir.setChecked(true);
                            rbKullanilamaz.setChecked(false);

                            btnIptal.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // kullanilabilir starts as true and turns false only
                                            // when the not-usable radio button is checked, so if
                                            // neither button is checked the request still says
                                            // usable.
                                            boolean kullanilabilir = true;
                                            String iptalAciklama = txtIptalAciklama.getText().toString().trim();
                                            if (rbKullanilamaz.isChecked())
                                                kullanilabilir = false;
                                            float miktar;

                                            try {
                                                // Same parse and range rules as the gift flow: dot
                                                // decimals only, a value above zero, and no more
                                                // than it.Miktar.
                                                miktar = Float.parseFloat(txtMiktar.getText().toString().trim());

                                                if (miktar <= 0) {
                                                    AlertDialog adb = new AlertDialog.Builder(context)
                                                            .setTitle("Girilen değer geçerli değil!")
                                                            .setMessage("Lütfen miktar alanına sıfırdan büyük bir değer giriniz!")
                                                            .setPositiveButton(R.string.btnOK, null)
                                                            .setCancelable(false)
                                                            .create();
                                                    adb.show();

                                                    txtMiktar.requestFocus();

                                                    return;
                                                }

                                                if(miktar>it.Miktar)
                                                {
                                                    AlertDialog adb = new AlertDialog.Builder(context)
                                                            .setTitle("Girilen değer geçerli değil!")
                                                            .setMessage(String.format(new Locale("tr"),
                                                                    "Lütfen miktar alanına %.2f değeri veya altında bir değer giriniz!",
                                                                    it.Miktar))
                                                            .setPositiveButton(R.string.btnOK, null)
                                                            .setCancelable(false)
                                                            .create();
                                                    adb.show();

                                                    txtMiktar.requestFocus();

                                                    return;
                                                }
                                            } catch (Exception e) {
                                                AlertDialog adb = new AlertDialog.Builder(context)
                                                        .setTitle("Girilen değer geçerli değil!")
                                                        .setMessage("Lütfen miktar alanına geçerli bir değer giriniz!")
                                                        .setPositiveButton(R.string.btnOK, null)
                                                        .setCancelable(false)
                                                        .create();
                                                adb.show();

                                                txtMiktar.requestFocus();

                                                return;
                                            }

                                            // A whitespace-only explanation is refused, because
                                            // the text was trimmed when read.
                                            if ("".equals(iptalAciklama)) {
                                                AlertDialog adb = new AlertDialog.Builder(context)
                                                        .setTitle("Bu alan boş geçilemez!")
                                                        .setMessage("İptal açıklaması girilmelidir!")
                                                        .setPositiveButton(R.string.btnOK, null)
                                                        .setCancelable(false)
                                                        .create();
                                                adb.show();

                                                txtIptalAciklama.requestFocus();

                                                return;
                                            }

                                            // Besides the fields the gift request uses, the cancel
                                            // request also carries the usable flag.
                                            PAdisyonUrunIptal pAdsUrunIptal = new PAdisyonUrunIptal();
                                            pAdsUrunIptal.ID = it.ID;
                                            pAdsUrunIptal.MasaKodu = masaKodu;
                                            pAdsUrunIptal.Miktar = miktar;
                                            pAdsUrunIptal.Kullanilabilir = kullanilabilir;
                                            pAdsUrunIptal.IptalAciklama = iptalAciklama;

                                            // As in the gift flow, d goes to the sender and only
                                            // the enclosing dialog is dismissed here.
                                            WSAdisyonUrunIptalGonder asyncTaskAdisyonUrunIptalGonder = new WSAdisyonUrunIptalGonder(context, d);
                                            asyncTaskAdisyonUrunIptalGonder.execute(pAdsUrunIptal);

                                            dialog.dismiss();

                                        }
                                    });

                            d.show();
                        }
                    });
        }
		
		// The same row object is returned whether it was inflated or recycled, and ListView may
		// hand it back later for another position.
		return row;
	}
}

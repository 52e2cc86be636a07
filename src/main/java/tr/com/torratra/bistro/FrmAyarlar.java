/*
 * Settings screen: fills three checkboxes and five text fields from ParameterStore and hands all
 * of them, with the store, to the save button's listener. Each checkbox's label and checked state
 * follow its stored flag.
 */
package tr.com.torratra.bistro;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import app.listeners.ActiveStateListener;
import app.listeners.SaveSettingsListener;
import app.model.ParameterStore;

public class FrmAyarlar extends Activity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frmayarlar);			
		ActionBar actionBar = getActionBar();		
		actionBar.hide();
		setContentView(R.layout.frmayarlar);		
		ParameterStore paramStore = new ParameterStore(this);
		Button btnKaydet = findViewById(R.id.btnKaydet);
		CheckBox chkKuverAktif=findViewById(R.id.chkKuverAktif);
		CheckBox chkYatay=findViewById(R.id.chkYatay);
		CheckBox chkMasaToplamGoster = findViewById(R.id.chkMasaToplamGoster);
		
		EditText txtBaglantiUrl=findViewById(R.id.txtBaglantiUrl);		
		EditText txtFirmaKodu=findViewById(R.id.txtFirmaKodu);
		EditText txtSubeKodu=findViewById(R.id.txtSubeKodu);		
		EditText txtKuver=findViewById(R.id.txtKuver);
		EditText txtSettingPass = findViewById(R.id.txtSettingPass);
		
		if(paramStore.getBoolParam("KuverAktif")){
			chkKuverAktif.setText(getString(R.string.aktif));
			chkKuverAktif.setChecked(true);
		}else{
			chkKuverAktif.setText(getString(R.string.pasif));
			chkKuverAktif.setChecked(false);
		}
		
		if(paramStore.getBoolParam("Yatay")){
			chkYatay.setText(getString(R.string.aktif));
			chkYatay.setChecked(true);
		}else{
			chkYatay.setText(getString(R.string.pasif));
			chkYatay.setChecked(false);
		}
		
		if(paramStore.getBoolParam("MasaToplamGoster")){
			chkMasaToplamGoster.setText(getString(R.string.aktif));
			chkMasaToplamGoster.setChecked(true);
		}else{
			chkMasaToplamGoster.setText(getString(R.string.pasif));
			chkMasaToplamGoster.setChecked(false);
		}
		
		txtKuver.setText(paramStore.getMinimumCovers().toString());
		txtBaglantiUrl.setText(paramStore.getStringParam("WSUrl"));
		txtFirmaKodu.setText(paramStore.getStringParam("FirmaKodu"));
		txtSubeKodu.setText(paramStore.getStringParam("SubeKodu"));
		txtSettingPass.setText(paramStore.getStringParam("SettingPass"));
		
		
		// Listeners are attached only after the initial setChecked calls, so loading stored values
		// does not fire them. Indices 0, 1 and 2 distinguish the three boxes.
		chkKuverAktif.setOnCheckedChangeListener(new ActiveStateListener(this, chkKuverAktif, 0));
		chkYatay.setOnCheckedChangeListener(new ActiveStateListener(this, chkYatay, 1));
		chkMasaToplamGoster.setOnCheckedChangeListener(new ActiveStateListener(this, chkMasaToplamGoster, 2));
		
		// The listener receives the views themselves, not their current text, so it can read what
		// the user has typed when the button is pressed.
		btnKaydet.setOnClickListener(new SaveSettingsListener(this, txtKuver, paramStore, txtSettingPass, txtBaglantiUrl, txtFirmaKodu, txtSubeKodu,
				chkKuverAktif, chkYatay, chkMasaToplamGoster));
	
	}//oncreate

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

}//ayarlar

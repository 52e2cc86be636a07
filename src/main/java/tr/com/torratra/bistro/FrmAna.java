/*
 * Login screen. onCreate opens the local "adisyon" database and creates the user and parameter
 * tables. It loads stored parameters into Program's static fields, opening settings first when no
 * service URL is stored, and wires the buttons. startLogin runs a ServerTask with the typed
 * credentials. Once all five load flags are true, openMasalarWhenReady caches session values in
 * the "Bilgiler" preferences, starts the notification service and replaces this screen with the
 * tables screen. progressDialog is shared by showProgress, openMasalarWhenReady and onDestroy.
 */
package tr.com.torratra.bistro;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Debug;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.bill.tasks.ServerTask;
import app.listeners.EnterKeyListener;
import app.listeners.ExitClickListener;
import app.listeners.ManagerLoginClickListener;
import app.model.ParameterStore;
import app.model.UserSession;
import stockdb.StockDatabase;
import tr.com.torratra.bistro.Service.NotificationService;

public class FrmAna extends Activity {
	
	/**
	 * Created in onCreate, rebuilt on demand by showProgress, and set to null once the tables
	 * screen opens.
	 */
	public ProgressDialog progressDialog;
	public static UserSession session;
	/**
	 * Static, so the user code outlives this activity; it is written to preferences in
	 * openMasalarWhenReady and onStop.
	 */
	public static String kullaniciKodu;
	public String userName="",password="";
	public ServerTask loginTask;
	public StockDatabase database;
	/**
	 * openMasalarWhenReady continues only when all five of these flags are true.
	 */
	public boolean categoriesLoaded = false;
	public boolean productsLoaded = false;
	public boolean productNotesLoaded = false;
	public boolean paymentTypesLoaded = false;
	public boolean stockGroupsLoaded = false;
	
	/**
	 * Both fields are trimmed, and only the user name is required; an empty password is still
	 * sent. With no user name, an error dialog is shown instead of starting the task.
	 */
	public static void startLogin(FrmAna activity){
		EditText uname = activity.findViewById(R.id.userName);
		EditText passw = activity.findViewById(R.id.passWord);	
		activity.userName = uname.getText().toString().trim();
		activity.password = passw.getText().toString().trim();				
		if(activity.userName.length()>0){
			activity.loginTask = new ServerTask(activity, 1);			
			// The arguments are firm code, branch code, user name and password, in that order.
			activity.loginTask.execute(new String[]{Program.firmCode,Program.branchCode,activity.userName,activity.password});
		}else{
        	AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(activity);
			dlgAlert.setTitle("Hata");
			dlgAlert.setMessage("Lütfen kullanıcı adınızı giriniz!");
			dlgAlert.setPositiveButton("Tamam",null);		
			dlgAlert.create().show();
		}
    }
	
	/**
	 * Opens settings when no password is stored (null or empty) or when the typed text matches it
	 * ignoring case. For example, stored "Abc" and typed " abc " gives "abc", which matches.
	 * Otherwise nothing happens and no message is shown.
	 */
	public static void openSettingsIfNeeded(FrmAna activity, EditText txtAyarPass){
		String settingsPass = txtAyarPass.getText().toString().trim();
		String storedPass = Program.settingsPassword;
		if(storedPass == null || storedPass.isEmpty() || storedPass.equalsIgnoreCase(settingsPass)){
			Intent myIntent = new Intent(activity, FrmAyarlar.class);
			activity.startActivity(myIntent);			
		}
	}

    public final void openMasalarWhenReady(){
    	if(categoriesLoaded && productsLoaded && productNotesLoaded && stockGroupsLoaded && paymentTypesLoaded){
    		// The finally block dismisses and clears the dialog even if writing preferences
    		// throws. The exception still propagates, so the service and tables screen are not
    		// started.
    		try{
    			SharedPreferences sp = getSharedPreferences ("Bilgiler", 0);
    			SharedPreferences.Editor chacheWriter = sp.edit();
    			chacheWriter.putString("KullaniciKodu", kullaniciKodu);
    			chacheWriter.putString("SessionID", Program.token);			
    			chacheWriter.putString("FirmaKodu", Program.firmCode);
    			chacheWriter.putBoolean("KuverAktif", Program.coversEnabled);
    			chacheWriter.putBoolean("Yatay", Program.landscape);
    			chacheWriter.putInt("MinimumKuver", Program.minimumCovers);
    			// Save the changes in SharedPreferences
    			chacheWriter.apply();
    		}finally{
    			if(progressDialog != null && progressDialog.isShowing()){
    				progressDialog.dismiss();
    			}
    			// Clearing the reference makes a later showProgress build a new dialog.
    			progressDialog = null;
    		}    		
			// The notification service brings live table updates and alerts for this waiter.
			Intent service = new Intent(this, NotificationService.class);
			service.putExtra("SERVER_URL", Program.baseUrl);
			service.putExtra("FIRMA_KODU", Program.firmCode);
			service.putExtra("GARSON_ID", kullaniciKodu);
			startService(service);
			Intent myIntent = new Intent(FrmAna.this, FrmMasalar.class);
			// CLEAR_TOP together with finish() removes the login screen from the back stack.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			FrmAna.this.startActivity(myIntent);
			FrmAna.this.finish();
		}
    }

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frmana);
		
		ActionBar actionBar = getActionBar();
		actionBar.hide();
		
		this.database = new StockDatabase(this);
		SQLiteDatabase database = this.openOrCreateDatabase("adisyon", MODE_PRIVATE, null);
		// The opened handle is published in the static field before any table statement below
		// runs.
		StockDatabase.database=database;
		progressDialog = new ProgressDialog(this);	
		
		ParameterStore paramStore = new ParameterStore(this);
		//tablolar
		String executeStatement = "CREATE TABLE IF NOT EXISTS Kullanicilar (KullaniciKodu VARCHAR, KullaniciAdi VARCHAR, Sifre VARCHAR)";
		StockDatabase.executeSql(executeStatement);
		
		executeStatement = "CREATE TABLE IF NOT EXISTS Parametreler (Parametre VARCHAR(50), ParamDeger VARCHAR(50), "
				+ "ParamDegerBit BIT, ParamDegerInt INT, ParamDegerFloat FLOAT, ParamDegerDateTime DATETIME, "
				+ "PRIMARY KEY(Parametre ASC))";				
		// Parameters load only when this statement reports success. Otherwise Program keeps its
		// current values and no orientation is requested here.
		if(StockDatabase.executeSql(executeStatement)){
			String wsUrl = paramStore.getStringParam("WSUrl");
			// With no stored URL, Program's defaults are saved and settings is started.
			// startActivity does not wait, so the lines below still run and read the values just
			// saved.
			if(wsUrl == null){
				paramStore.setStringParam("WSUrl", Program.baseUrl);
				paramStore.setStringParam("SettingPass", Program.settingsPassword);
				Intent myIntent = new Intent(this, FrmAyarlar.class);
				startActivity(myIntent);
			}
			Program.baseUrl = paramStore.getStringParam("WSUrl");
			Program.settingsPassword = paramStore.getStringParam("SettingPass");
			Program.firmCode = paramStore.getStringParam("FirmaKodu");
			Program.branchCode = paramStore.getStringParam("SubeKodu");
			Program.coversEnabled = paramStore.getBoolParam("KuverAktif");
			Program.landscape = paramStore.getBoolParam("Yatay");
			Program.showTableTotal = paramStore.getBoolParam("MasaToplamGoster");
			Program.minimumCovers = paramStore.getMinimumCovers();
			if(Program.landscape){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		TextView lblPrivacyPolicyLink = findViewById(R.id.lblPrivacyPolicyLink);
		lblPrivacyPolicyLink.setMovementMethod(LinkMovementMethod.getInstance());
        TextView txtVersiyon = findViewById(R.id.txtVersiyon);        
		Button btnExit = findViewById(R.id.btnExit);
		Button btnLogin = findViewById(R.id.btnLogin);
		ImageButton btnSettings = findViewById(R.id.btnAyarlar);		
		TextView txtSerial = findViewById(R.id.txtSerial);
		EditText userName = findViewById(R.id.userName);
		EditText password = findViewById(R.id.passWord);
		
		// The same listener type serves the login button (0) and the settings button (1, below).
		ManagerLoginClickListener loginTrigger = new ManagerLoginClickListener(this, 0);
	    final EnterKeyListener enterTrigger = new EnterKeyListener(this);
	    password.setOnKeyListener(enterTrigger);
		
		String sVersiyon = getString(R.string.versiyon) + " : ";
		
		// If the package lookup fails, the label shows only the prefix and " : ".
		try {
			PackageManager m = getPackageManager();  
			sVersiyon += m.getPackageInfo(getPackageName(), 0).versionName;  
		} catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		
		txtVersiyon.setText(sVersiyon);
		
		//seri numarasını öğren
		String serialNumber = Settings.Secure.getString(Program.appContext.getContentResolver(),
                Settings.Secure.ANDROID_ID).toUpperCase();
		
		txtSerial.setText(serialNumber);
		
		// Fills the form only while a debugger is attached.
		if(Debug.isDebuggerConnected()){
			userName.setText("demouser");
			password.setText("1");
		}
		
		btnExit.setOnClickListener( new ExitClickListener() );
		btnLogin.setOnClickListener(loginTrigger);
		
		btnSettings.setOnClickListener(new ManagerLoginClickListener(this, 1));

	}//onCreate

	@Override
    public final void onDestroy() {
        super.onDestroy();
        if(progressDialog != null && progressDialog.isShowing()){
        	progressDialog.dismiss();
        	progressDialog = null;
        }
	}
    
    @Override
    public final void onResume() {
    	super.onResume();
    	if(Program.landscape){
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}else{
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
    }
    
    @Override
    public final void onStop() {
		super.onStop();		
		SharedPreferences sp = getSharedPreferences ("Bilgiler", 0);
    	SharedPreferences.Editor chacheWriter = sp.edit();
    	chacheWriter.clear();
    	chacheWriter.putString("KullaniciKodu", kullaniciKodu);
    	chacheWriter.putString("SessionID", Program.token);
    	chacheWriter.putString("WSUrl", Program.baseUrl);
    	// Save the changes in SharedPreferences
    	chacheWriter.apply();
    }

    /**
     * Builds a non-cancelable spinner only when none exists. Repeated calls just change the
     * message, and show() runs only if the dialog is hidden.
     */
    public final void showProgress(String message){
    	if(progressDialog == null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		progressDialog.setMessage(message);
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
    }

}//ana

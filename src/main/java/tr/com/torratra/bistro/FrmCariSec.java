/*
 * Account picker: fills a simple list with the accounts returned by Account.search for an empty
 * query. It then attaches a search watcher to the text field, an item click listener to the list
 * and a click listener to the cancel button. Each listener receives this activity, and the views,
 * list and adapter are public fields.
 */
package tr.com.torratra.bistro;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import app.listeners.ActionClickListener;
import app.listeners.ItemSelectListener;
import app.listeners.SearchTextWatcher;
import app.model.Account;

public class FrmCariSec extends Activity{

	
	public EditText txtCariAra;
	public ListView lvCariList;
	public Button btnCariVazgec;	
	
	public ArrayList carilerArrayList;
	
	public ArrayAdapter adapter;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frmcarisec);
		
		// The action bar is hidden only when one exists.
		if(getActionBar() != null){
			ActionBar actionBar = getActionBar();		
			actionBar.hide();
		}
		
		this.txtCariAra = findViewById(R.id.txtCariAra);
		this.lvCariList = findViewById(R.id.lvCariList);
		this.btnCariVazgec = findViewById(R.id.btnCariVazgec);
		
		this.carilerArrayList = new ArrayList();
		
		this.carilerArrayList.addAll(Account.search(""));		
		
		// The adapter is backed by carilerArrayList itself, so changing that list and notifying
		// the adapter updates the view.
		this.adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, carilerArrayList);
		this.lvCariList.setAdapter(adapter);
		
		this.txtCariAra.addTextChangedListener(new SearchTextWatcher(this, SearchTextWatcher.CARI));
		this.lvCariList.setOnItemClickListener(new ItemSelectListener(this, ItemSelectListener.CARI));
		this.btnCariVazgec.setOnClickListener(new ActionClickListener(this, 1));
	}//onCreate
	
	
	
}//CariSecim

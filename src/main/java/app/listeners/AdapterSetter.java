/*
 * A Runnable that, when run, puts the held ItemListAdapter on FrmAdisyonActivity's static
 * categoryGrid, which must already exist.
 */
package app.listeners;

import adapter.ItemListAdapter;
import tr.com.torratra.bistro.FrmAdisyonActivity;

public final class AdapterSetter implements Runnable {

	public final ItemListAdapter adapter;
	
	public AdapterSetter(ItemListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		FrmAdisyonActivity.categoryGrid.setAdapter(adapter);
	}

}

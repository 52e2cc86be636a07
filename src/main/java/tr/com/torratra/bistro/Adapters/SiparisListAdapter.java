/*
 * Binds Item wrappers whose Data is a SiparisDetay into rows that show stock code, name, quantity,
 * unit price and line total. Each row has a category background colour and a nested list of the
 * entry's sDetay records. Tapping a row passes the SiparisDetay to FrmAdisyonActivity.satirClick,
 * so the context must be that activity.
 */
package tr.com.torratra.bistro.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import tr.com.torratra.bistro.Class.SqlDB;
import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;
import tr.com.torratra.bistro.Tables.SiparisDetay;

public class SiparisListAdapter extends ArrayAdapter
{
	static class RecordHolder 
	{
		TextView lblStokKodu,lblStokAdi,lblMiktar,lblFiyat,lblGenelToplam;
		LinearLayout lnSatir;
	}
	
	int layoutResourceId;
	Context context;
	ArrayList data;
	
	public SiparisListAdapter(Context context, int layoutResourceId, ArrayList data)
	{
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}
	
	@Override                                         
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = convertView;
		RecordHolder holder = null;
		
		if(row == null)                                                        
		{
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			
			holder = new RecordHolder();
			holder.lnSatir = (LinearLayout)row.findViewById(R.id.lnSatir);
			holder.lblStokKodu = (TextView)row.findViewById(R.id.lblStokKodu);
			holder.lblStokAdi = (TextView)row.findViewById(R.id.lblStokAdi);
			holder.lblMiktar = (TextView)row.findViewById(R.id.lblMiktar);
			holder.lblFiyat = (TextView)row.findViewById(R.id.lblFiyat);
			holder.lblGenelToplam = (TextView)row.findViewById(R.id.lblGenelToplam);

			row.setTag(holder);                                
		}
		else                                                  
		{
			holder = (RecordHolder)row.getTag();
		}

		// Items are expected to be Item wrappers; any other item leaves the row unbound.
		if(getItem(position) instanceof Item<?>)
		{
			@SuppressWarnings("unchecked")
			final
			SiparisDetay it = ((Item<SiparisDetay>)getItem(position)).Data;

			// A new SqlDB is created on each bind to look up the background colour for the stock
			// code.
			holder.lnSatir.setBackgroundColor(new SqlDB(context).stokKategoriArkaplan(it.StokKodu));
			holder.lblStokKodu.setText(it.StokKodu);
			// Prefixes mark special lines: a free line starts with the ucretsiz string and " - ",
			// and a line whose HareketKodu equals Program.hareketKoduBeklet also shows that code.
			// When both apply this gives "<ucretsiz> - <code> - name".
			holder.lblStokAdi.setText((it.Ucretsiz?context.getString(R.string.ucretsiz) +  " - ":"")+
									  (it.HareketKodu.equals(Program.hareketKoduBeklet)?it.HareketKodu + " - ":"")+
                                      it.StokAdi);
			holder.lblMiktar.setText(String.format("%." + Program.parametreler.AdsMiktarOndalik + "f", it.Miktar));
			holder.lblFiyat.setText(String.format("%." + Program.parametreler.AdsFiyatOndalik + "f", it.Fiyat));
			// The total always uses two decimals, whatever the price setting: a price of 12.5
			// times a quantity of 3 shows as 37.50.
			holder.lblGenelToplam.setText(String.format("%.2f", (it.Fiyat*it.Miktar)));

			//Detay
			ListView lvDetay = (ListView)row.findViewById(R.id.lvSatirDetay);
			// Each bind builds a new sub-adapter over it.sDetay, so on a recycled row the nested
			// list follows the current item.
			SiparisDetayListAdapter adp = new SiparisDetayListAdapter(context, R.layout.siparisdetayalt, it.sDetay);
			lvDetay.setAdapter(adp);
			// A list nested inside a row has no room to scroll, so its height is fixed to fit all
			// of its sub-rows.
			setListViewHeightBasedOnChildren(lvDetay);

			//behaviours
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					((FrmAdisyonActivity) context).satirClick(it);
				}
			});
		}
		
		return row;
	}
	
	/**
	 * Estimates the list height as the first row's measured height times the row count, so it
	 * assumes every row is as tall as the first; for example, 40 px and 3 rows give 120 px.
	 * measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural size.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int items = listAdapter.getCount();
        View listItem = listAdapter.getView(0, null, listView);
        listItem.measure(0, 0);
        totalHeight = listItem.getMeasuredHeight() * items;

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

}

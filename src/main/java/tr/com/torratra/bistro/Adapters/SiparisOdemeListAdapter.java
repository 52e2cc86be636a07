/*
 * Binds Item-wrapped SiparisDetay entries as checkable rows that show code, name, quantity, unit
 * price and line total, for choosing which lines go into a payment. Each Item's Checked flag holds
 * the selection, and any change to it calls chkListener, which asks
 * FrmAdisyonActivity.secilileriTopla to recompute using the dialog passed in. Tapping a row flips
 * the flag and rebinds; the rebind's setChecked is what fires the checkbox listener and so the
 * recomputation.
 */
package tr.com.torratra.bistro.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;
import tr.com.torratra.bistro.Tables.SiparisDetay;

public class SiparisOdemeListAdapter extends ArrayAdapter
{
	static class RecordHolder 
	{
		CheckBox chkUrun;
		TextView txtStokKodu,txtStokAdi,txtMiktar,txtFiyat,txtGenelToplam;
	}
	
	int layoutResourceId;
	Context context;
	ArrayList data = new ArrayList();
	/**
	 * Passed unchanged to secilileriTopla on every selection change.
	 */
	Dialog dialog;
	
	public SiparisOdemeListAdapter(Context context, Dialog dialog, int layoutResourceId, ArrayList data)
	{
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.dialog = dialog;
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
			holder.chkUrun = (CheckBox)row.findViewById(R.id.chkUrun);
			holder.txtStokKodu = (TextView)row.findViewById(R.id.txtStokKodu);
			holder.txtStokAdi = (TextView)row.findViewById(R.id.txtStokAdi);
			holder.txtMiktar = (TextView)row.findViewById(R.id.txtMiktar);
			holder.txtFiyat = (TextView)row.findViewById(R.id.txtFiyat);
			holder.txtGenelToplam = (TextView)row.findViewById(R.id.txtGenelToplam);
			
			row.setTag(holder);                                   
		}
		else                                                   
		{                                                   
			holder = (RecordHolder)row.getTag();               
		}

        if(getItem(position) instanceof Item)
        {
            final
            Item<SiparisDetay> item = (Item<SiparisDetay>)getItem(position);
            SiparisDetay it = item.Data;

            holder.txtStokKodu.setText(it.StokKodu);
            holder.txtStokAdi.setText(it.StokAdi);
            // Quantity uses AdsMiktarOndalik decimals, while price and total use AdsFiyatOndalik:
            // with 2 price decimals, 3 × 4.5 shows a total of 13.50.
            holder.txtMiktar.setText(String.format("%." + Integer.toString(Program.parametreler.AdsMiktarOndalik) + "f", it.Miktar));
            holder.txtFiyat.setText(String.format("%." + Integer.toString(Program.parametreler.AdsFiyatOndalik) + "f", it.Fiyat));
            holder.txtGenelToplam.setText(String.format("%." + Integer.toString(Program.parametreler.AdsFiyatOndalik) + "f", (it.Miktar*it.Fiyat)));

            holder.chkUrun.setTag(position);

            //behaviours
            holder.chkUrun.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            item.Checked=isChecked;
                            chkListener();
                        }
                    }
            );
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the flag is flipped here; notifyDataSetChanged rebinds the row, and
                    // setChecked on that rebind fires the listener that calls chkListener.
                    item.Checked=!item.Checked;
                    notifyDataSetChanged();
                }
            });
            // If the stored flag matches the checkbox's current state nothing fires; otherwise the
            // new listener writes the same value back and triggers a recomputation.
            holder.chkUrun.setChecked(item.Checked);
        }
		
		return row;
	}
	
	/**
	 * Does nothing unless the context is a FrmAdisyonActivity.
	 */
	public void chkListener()
	{
		if(context instanceof FrmAdisyonActivity)
		{
			FrmAdisyonActivity activity = (FrmAdisyonActivity)context;
			activity.secilileriTopla(dialog);
		}
	}

	
}

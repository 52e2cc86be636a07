/*
 * Click handling for the order and payment screens, with mode choosing the case and the actual
 * types of source and owner. Mode 0 completes a payment: it checks the entered total and the taken
 * payments, then either builds a JSON sale and hands it to FrmOdemeAl.launchPavoIntent, or sends
 * the payments through BillUpdateTask. Modes 1 and default flip a ListItem's checked flag and
 * refresh an ItemAdapter or a PaymentAdapter. Mode 2 opens a cancel dialog listing a basket line's
 * children, but only while FrmAdisyonActivity.acikDurum is 1, 2 or 3.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter.CancelAdapter;
import adapter.DetailAdapter;
import adapter.ItemAdapter;
import adapter.ListItem;
import adapter.PaymentAdapter;
import app.bill.tasks.BillUpdateTask;
import app.model.AccountEntry;
import app.model.BasketLine;
import com.google.gson.Gson;
import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.FrmOdemeAl;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public final class OrderActionClickListener implements View.OnClickListener {

	public final Object source;
	public final Object owner;
	public final int mode;
	
	/**
	 * The parameter names fit mode 0 only; in the other modes owner is an adapter and source is a
	 * ListItem or BasketLine.
	 */
	public OrderActionClickListener(Object frmOdemeAl, Object txtToplamTutar, int mode){
		this.mode = mode;
		owner = frmOdemeAl;
		source = txtToplamTutar;
	}
	
	@Override
	public void onClick(View view) {
		switch(mode){
		case 0:
			EditText textView = (EditText)source;
			float amount;
			FrmOdemeAl frmOdemeAl = (FrmOdemeAl)owner;
			// A comma decimal separator is turned into a dot before parsing, so "12,50" reads as
			// 12.5; text that won't parse shows a toast and leaves the switch.
			try{amount = Float.parseFloat(textView.getText().toString().trim().replace(',', '.'));
			}catch(Exception e){Program.buildToast(frmOdemeAl, "Toplam tutar geçersiz!\nLütfen kontrol ediniz.", Toast.LENGTH_LONG, Gravity.CENTER).show();
			break;}
			// With no payments only a zero total may go ahead; any payment list, even with a
			// nonzero total, passes on to the sum of credits.
			if(frmOdemeAl.payments.isEmpty() && amount != 0){
				Program.buildToast(frmOdemeAl, "Lütfen önce ödeme alınız.", Toast.LENGTH_LONG, Gravity.CENTER).show();
			}else{
				// The sale's GrossPrice and TotalPrice are this sum of payment credits, not the
				// sum of the line totals.
				float total = 0;
				for(AccountEntry item : frmOdemeAl.payments){
					total += item.credit;
				}
				if(frmOdemeAl.mediatorsRequested){
					List<BasketLine> lines = frmOdemeAl.billLines;
					List<AccountEntry> payments = frmOdemeAl.payments;
					JSONObject sale;
					try {
						sale = new JSONObject();
						PackageManager pm = Program.appContext.getPackageManager();
						// The version is the installed package's versionName; it stays null if the
						// package isn't found and is "1.0.0" only when there is no PackageManager.
						String versionName = null;
						if (pm != null) {
							try {
								versionName = pm.getPackageInfo(Program.appContext.getPackageName(),0).versionName;
							} catch (PackageManager.NameNotFoundException e) {
								// No action
							}
						} else
							versionName = "1.0.0";
						sale.put("MainDocumentType",	1).
						put("RefererApp", frmOdemeAl.getString(R.string.app_name)).
						put("RefererAppVersion", versionName).
						put("GrossPrice", total).
						put("TotalPrice", total).
						put("SendPhoneNotification", false).
						put("SendEMailNotification", false);
						JSONObject infos = new JSONObject();
						infos.put("ReceiptImageEnabled", false).
						put("ReceiptWidth", "58mm").
						put("PrintCustomerReceipt", true).
						put("PrintMerchantReceipt", false);
						sale.put("ReceiptInformation", infos);
						JSONArray saleItems = new JSONArray();
						JSONObject saleItem;
						for(BasketLine line : lines){
							saleItem = new JSONObject();
							saleItem.put("Name", line.stockName).
							put("IsGeneric", false).
							put("UnitCode", "C62").
							put("TaxGroupCode", "KDV10").
							put("ItemQuantity", line.quantity).
							put("UnitPriceAmount", line.unitPrice).
							put("GrossPriceAmount", line.unitPrice*line.quantity).
							put("TotalPriceAmount", line.unitPrice*line.quantity);
							saleItems.put(saleItem);
						}
						sale.put("AddedSaleItems", saleItems);
						// With a selected customer a CustomerParty object is sent with its name,
						// surname and any tax number. Without one, AskCustomer asks the payment app
						// to prompt for the customer.
						if(frmOdemeAl.selectedCustomer != null) {
							Gson b = new Gson();
							Map<String, String> ct = new HashMap<>();
							if (!frmOdemeAl.selectedCustomer.taxNumber.isEmpty() && !frmOdemeAl.selectedCustomer.taxNumber.equals("0")) {
								String name = frmOdemeAl.selectedCustomer.title;
								ct.put("FirstName", name);
								ct.put("TaxNumber", frmOdemeAl.selectedCustomer.taxNumber);
							} else {
								String name = frmOdemeAl.selectedCustomer.title;
								ct.put("FirstName", name);
							}
							String surname = frmOdemeAl.selectedCustomer.title2;
							ct.put("FamilyName", surname);
							sale.put("CustomerParty", new JSONObject(b.toJson(ct)));
						}else sale.put("AskCustomer", true);
						payments = frmOdemeAl.payments;
						JSONArray pays = new JSONArray();
						// Every payment is sent with Mediator 0, its credit as Amount and its id
						// as ExternalReference.
						for(AccountEntry pay: payments) {
							JSONObject p = new JSONObject();
							p.put("Mediator", 0).
							put("Amount", pay.credit).
							put("ExternalReference", pay.id.toString());
							pays.put(p);
						}
						sale.put("PaymentInformations", pays);
						Intent intent = new Intent("pavopay.intent.action.complete.sale");
						intent.putExtra("Sale", sale.toString());
						intent.setType("application/json");
						intent.setPackage("tr.com.overtech.overpay_pos_demo");
						frmOdemeAl.launchPavoIntent(intent);
					} catch (Exception e) {
						Log.e("CompleteSale",e.getMessage());
					}
				}else
					new BillUpdateTask(frmOdemeAl, frmOdemeAl.tableCode, Integer.toString(frmOdemeAl.receiptNo)).execute(new List[]{frmOdemeAl.payments});
			}
			break;
		case 1:
			ListItem listItem = (ListItem) source;
			listItem.checked = !listItem.checked;
			
			((ItemAdapter)owner).notifyDataSetChanged();
			
			
			break;
		case 2:
			DetailAdapter detailAdapter = (DetailAdapter)owner;
			BasketLine currentItem = (BasketLine)source;
		    FrmAdisyonActivity frmAdisyonActivity = (FrmAdisyonActivity) detailAdapter.context;
			if(currentItem != null){
				// Only open states 1, 2 and 3 allow cancelling; any other value shows the warning
				// dialog and nothing else.
				if(FrmAdisyonActivity.acikDurum != 1 && FrmAdisyonActivity.acikDurum != 2 && FrmAdisyonActivity.acikDurum != 3){
					AlertDialog.Builder aDialog = new AlertDialog.Builder(frmAdisyonActivity);
					aDialog.setTitle(R.string.uyari)
							.setMessage(R.string.adisyonYazdirildigiIcinIslemYapilamaz)
							.setCancelable(true)
							.setPositiveButton(R.string.btnOK, null);
					aDialog.show();
				}else{
	        		Dialog dialog = new Dialog(frmAdisyonActivity);
	    			dialog.setContentView(R.layout.siparisdetayiptallist);
	    			dialog.setTitle(frmAdisyonActivity.getString(R.string.urunAdi)+": "+currentItem.stockName);
	    			ListView orderCancelList = dialog.findViewById(R.id.lvSiparisDetayIptal);
	    			// The window attributes are copied and then widened to full width, keeping the
	    			// dialog's other settings.
	    			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	    			lp.copyFrom(dialog.getWindow().getAttributes());
	    			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    			dialog.getWindow().setAttributes(lp);

	    			dialog.show();
	    			
	    			ArrayList<BasketLine> list = new ArrayList<>();
	    			String desc;
	    			for(BasketLine detail : currentItem.children){
	    				desc = detail.description;
	    				// This writes into the child lines themselves: a null or empty description
	    				// becomes the parent's stockName, and it stays that way after the dialog
	    				// closes.
	    				detail.description = desc != null && !desc.isEmpty() ? desc : currentItem.stockName;
						list.add(detail);
					}
	    			// CancelAdapter gets the dialog and the static table code so that a cancel
	    			// chosen in the list can reach them.
	    			CancelAdapter adp = new CancelAdapter(frmAdisyonActivity, dialog, FrmAdisyonActivity.masaKodu, list);
	    			orderCancelList.setAdapter(adp);
				}
				
			}
			break;
		default:
			((ListItem)source).checked = !((ListItem)source).checked;
		
			((PaymentAdapter)owner).notifyDataSetChanged();
			break;
		}
		
		
	}
}

/*
 * Sends a table rename to the web service off the UI thread and updates the bill screen's static
 * fields when the server replies true. execute must receive three strings in order, the values
 * sent as MasaKodu, FisNo and Alias. onPreExecute opens a progress dialog, doInBackground posts
 * them with the shared token to /MasaAdiDegistir, and onPostExecute closes the dialog, posts a
 * TableNameToastRunnable toast and, on success, shows the new alias.
 */
package app.bill.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import org.json.JSONObject;

import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public final class TableRenameTask
extends AsyncTask<String, Object, Boolean>
{
	public ProgressDialog progressDialog;
	public final Activity activity;
	/**
	 * Set only when the server accepts the rename, and read in onPostExecute to update masaAdi.
	 */
	public String tableAlias = "";

	public TableRenameTask(Activity activity)
	{
		this.activity = activity;
	}

	@Override
    public final void onPreExecute()
	{
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getString(R.string.masaAdiDegistiriliyor));
		progressDialog.show();
	}

	@Override
	public final Boolean doInBackground(String... params)
	{
		String webServiceUrl = Program.baseUrl + "/MasaAdiDegistir";

		// Starts false, so a failed connection test or any exception returns false.
		Boolean result = false;
		if (Program.testConnection(activity))
		{
			try
			{
				JSONObject jsonObject = new JSONObject();

				jsonObject.accumulate("Token", Program.token)
				.accumulate("MasaKodu", params[0])
				.accumulate("FisNo", params[1])
				.accumulate("Alias", params[2]);

				String response = Program.postJson(webServiceUrl, jsonObject.toString());
				// parseBoolean is true only for the text true in any letter case; "TRUE" gives
				// true, while "1", an empty reply or null give false.
				result = Boolean.parseBoolean(response);

				if (result)
				{
					tableAlias = params[2];
				}
			} catch (Exception ex) {
				result = false;
			}
		}

		return result;
	}

	@Override
	public final void onPostExecute(Boolean result)
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}

		if (result)
		{
			// onPostExecute already runs on the UI thread, so runOnUiThread runs the toast
			// immediately.
			activity.runOnUiThread(new TableNameToastRunnable(this, 0));

			FrmAdisyonActivity.masaAdi = tableAlias;

			if (FrmAdisyonActivity.dialog != null) {
				FrmAdisyonActivity.dialog.dismiss();
			}

			// masaKoduText is a static view used without a null check, so it must exist when a
			// rename succeeds.
			FrmAdisyonActivity.masaKoduText.setText(FrmAdisyonActivity.masaAdi);
		}
		else
		{
			activity.runOnUiThread(new TableNameToastRunnable(this, 1));
		}
	}
}

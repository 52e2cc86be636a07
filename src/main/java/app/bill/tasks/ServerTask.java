/*
 * Performs one of several server exchanges chosen by kind, each posting JSON built from the
 * session token and string parameters, then updating the screen that started it. onPreExecute
 * shows a progress dialog for kinds 0, 1, 3 and 5. doInBackground posts to the endpoint and parses
 * the reply, and onPostExecute casts the result by the same kind, closes the dialog and updates
 * views. Kind 0 loads bill lines, 1 logs in and starts the data sync tasks, 2 and 4 list locations
 * and tables, 3 moves a bill to another table, and any other kind saves a payment. The dialog
 * field is shared by the three phases.
 */
package app.bill.tasks;

import app.model.BasketLine;
import app.model.CodeName;
import app.model.Table;
import app.model.UserSession;

import app.listeners.ActionClickListener;
import app.listeners.OrderItemClickListener;
import app.listeners.TableClickListener;
import app.listeners.TableMoveItemClickListener;

import adapter.DetailAdapter;
import adapter.ItemAdapter;
import adapter.ListItem;
import adapter.LocationAdapter;
import adapter.TableAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.FrmAna;
import tr.com.torratra.bistro.FrmMasalar;
import tr.com.torratra.bistro.FrmOdemeAl;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public final class ServerTask extends AsyncTask<Object, Object, Object> {

    /**
     * All three switches cast params, context and result by this value, so it must match the kind
     * of screen passed as context.
     */
    public final int kind;
    public final Context context;
    /**
     * For kinds 0, 1, 3 and 5 onPreExecute replaces it with a new ProgressDialog. For kinds 2 and
     * 4 on the order screen it must be a dialog holding the lvLokasyonlar or lvMasalar grid, given
     * through the three-argument constructor.
     */
    public Dialog dialog;

    /**
     * Used when onPreExecute creates the dialog; until then dialog is null.
     */
    public ServerTask(Activity activity, int kind) {
        super();
        this.kind = kind;
        context = activity;
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (kind) {
            case 0:
                List<BasketLine> lines = (List<BasketLine>) result;
                ((ProgressDialog) dialog).cancel();
                Activity hostActivity = (Activity) context;
                if (hostActivity instanceof FrmOdemeAl) {
                    FrmOdemeAl frmOdemeAl = (FrmOdemeAl) hostActivity;
                    if (frmOdemeAl == null) {
                        break;
                    } else {
                        // The raw lines are kept in billLines, which the payment-list branch of
                        // NetworkTask passes to populateViews again.
                        frmOdemeAl.billLines = lines;
                        frmOdemeAl.populateViews(lines);
                        break;
                    }
                } else if (hostActivity instanceof FrmAdisyonActivity) {
                    FrmAdisyonActivity adisyon = (FrmAdisyonActivity) hostActivity;
                    // A null list, as from a failed parse, leaves the order screen as it was.
                    if (adisyon == null || lines == null) {
                        break;
                    } else {
                        try {
                            if (!lines.isEmpty()) {
                                ArrayList<ListItem> dataList = new ArrayList<>();
                                ArrayList<ListItem> heldItems = new ArrayList<>();
                                // The main list shows the merged lines, while the held list below
                                // is built by selectWaiting from the original, unmerged lines.
                                List<BasketLine> aggregatedData = BasketLine.mergeLines(lines);
                                for (int i = 0; i < aggregatedData.size(); i++) {
                                    BasketLine item = (BasketLine) aggregatedData.get(i);
                                    ListItem listItem = new ListItem();
                                    listItem.title = item.stockName;
                                    listItem.tag = item;
                                    dataList.add(listItem);
                                }
                                List<BasketLine> arrayList = BasketLine.selectWaiting(lines);
                                for (int i = 0; i < arrayList.size(); i++) {
                                    BasketLine item = (BasketLine) arrayList.get(i);
                                    ListItem listItem = new ListItem();
                                    listItem.title = item.stockName;
                                    listItem.tag = item;
                                    // Held lines get a fixed background color that sets them apart
                                    // from the main list.
                                    listItem.backgroundColor = 0xFFFFA500;
                                    heldItems.add(listItem);
                                }
                                try {
                                    DetailAdapter adapter = new DetailAdapter(adisyon, dataList, 1);
                                    FrmAdisyonActivity.orderDetailList.setAdapter(adapter);
                                    TextView totalText = adisyon.findViewById(R.id.txtGenelToplam);
                                    // The total shown comes from the static hesapTutar, not from
                                    // these lines. It is formatted the Turkish way, with two
                                    // decimals after a comma, and the currency.
                                    float f = FrmAdisyonActivity.hesapTutar;
                                    // For example, hesapTutar 1234.5 with currency TL shows
                                    // "1234,50 TL"; no thousands grouping is added.
                                    totalText.setText(String.format(new Locale("tr", "TR"), "%.2f %s", f, Program.currency));
                                } catch (Exception ex) {
                                    // A failing adapter or total is only logged, and the held-list
                                    // setup below still runs.
                                    Log.e("Adaptör Hatası : ", ex.getMessage());
                                }
                                final Button marsGonderButton = adisyon.findViewById(R.id.btnMarsGonder);
                                ViewGroup.LayoutParams heldListParams = FrmAdisyonActivity.heldList.getLayoutParams();
                                ViewGroup.LayoutParams heldHeaderParams = FrmAdisyonActivity.heldHeaderLayout.getLayoutParams();
                                // With no waiting lines, the header, list and send button are
                                // hidden and their heights set to 0 so they take no space;
                                // otherwise they get wrap-content height and are shown.
                                if (heldItems.isEmpty()) {
                                    FrmAdisyonActivity.heldHeaderLayout.setVisibility(View.GONE);
                                    FrmAdisyonActivity.heldList.setVisibility(View.GONE);
                                    marsGonderButton.setVisibility(View.GONE);
                                    heldHeaderParams.height = 0;
                                    heldListParams.height = 0;
                                } else {
                                    heldHeaderParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    heldListParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    FrmAdisyonActivity.heldHeaderLayout.setVisibility(View.VISIBLE);
                                    FrmAdisyonActivity.heldList.setVisibility(View.VISIBLE);
                                    marsGonderButton.setVisibility(View.VISIBLE);
                                }
                                // The changed params are set back on the views and a layout is
                                // requested so the new heights take effect.
                                FrmAdisyonActivity.heldList.setLayoutParams(heldListParams);
                                FrmAdisyonActivity.heldHeaderLayout.setLayoutParams(heldHeaderParams);
                                FrmAdisyonActivity.heldList.requestLayout();
                                try {
                                    ItemAdapter adapter2 = new ItemAdapter(adisyon, heldItems);
                                    FrmAdisyonActivity.heldList.setAdapter(adapter2);
                                } catch (Exception ex2) {
                                    Log.e("Adaptör Hatası : ", ex2.getMessage());
                                }
                                // The send button's listener is attached on every load, whether or
                                // not the button is visible.
                                marsGonderButton.setOnClickListener(new ActionClickListener(adisyon, 0));
                            } else {
                                // An empty result gives the order list an empty adapter, clearing
                                // earlier rows; the held section and total are left as they were.
                                ArrayList<ListItem> dataList2 = new ArrayList<>();
                                DetailAdapter orderDetailAdapter = new DetailAdapter(adisyon, dataList2, 1);
                                FrmAdisyonActivity.orderDetailList.setAdapter(orderDetailAdapter);
                            }
                        } catch (Exception ex3) {
                            // Any other exception while building the views is shown as a long
                            // centered toast with its message.
                            Program.buildToast(adisyon, ex3.getMessage(), Toast.LENGTH_LONG, Gravity.CENTER).show();
                            break;
                        }
                    }
                } else {
                    break;
                }
                break;
            case 1:
                UserSession session = (UserSession) result;
                FrmAna act = (FrmAna) context;
                if (act != null) {
                    ((ProgressDialog) act.loginTask.dialog).cancel();
                    act.progressDialog.setMessage(act.getString(R.string.loginProgressParameters));
                    // A null session, from being offline or a failed call, shows no message beyond
                    // closing the dialog.
                    if (session != null) {
                        // The session only counts when its user code matches the entered name,
                        // ignoring case; a mismatch is reported as a wrong user name or password.
                        if (session.userCode.equalsIgnoreCase(act.userName)) {
                            if (session.active) {
                                // Token and currency are stored in Program before the sync tasks
                                // start, so their requests carry the new token.
                                FrmAna.session = session;
                                FrmAna.kullaniciKodu = session.userCode;
                                Program.token = session.sessionId;
                                Program.currency = session.firmCurrency;
                                act.progressDialog.show();
                                // Seven loading tasks are started in this order, each given the
                                // parameter array type its kind expects.
                                new SyncDataTask(act, 3).execute((Object[]) new String[0]);
                                new SyncDataTask(act, 1).execute((Object[]) new Void[0]);
                                new StockLoadTask(act, 1).execute((Object[]) new String[]{""});
                                new SyncDataTask(act, 4).execute((Object[]) new String[]{""});
                                new StockLoadTask(act, 0).execute((Object[]) new String[]{""});
                                new SyncDataTask(act, 2).execute((Object[]) new Void[0]);
                                new SyncDataTask(act, 0).execute((Object[]) new Void[0]);
                            } else {
                                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(act);
                                dlgAlert.setTitle("Hata")
                                        .setMessage("Hesabınız askıya alınmış!")
                                        .setPositiveButton("Tamam", null);
                                dlgAlert.create().show();
                            }
                        } else {
                            AlertDialog.Builder dlgAlert2 = new AlertDialog.Builder(act);
                            dlgAlert2.setTitle("Hata")
                                    .setMessage("Kullanıcı adı veya şifreniz hatalı!")
                                    .setPositiveButton("Tamam", null);
                            dlgAlert2.create().show();
                        }
                    }
                } else {
                    break;
                }
                break;
            case 2:
                List<CodeName> locations = (List<CodeName>) result;
                Activity locationHost = (Activity) this.context;
                if (locationHost instanceof FrmMasalar) {
                    FrmMasalar masalar = (FrmMasalar) locationHost;
                    GridView view = masalar.findViewById(R.id.lvLokasyonlar);
                    ArrayList<ListItem> data = new ArrayList<>();
                    // When checkAllTables is set, an all-tables entry with an empty code leads the
                    // location grid.
                    if (Program.posSettings.checkAllTables) {
                        String allTables = masalar.getString(R.string.tumMasalar);
                        CodeName location = new CodeName("", allTables);
                        ListItem li = new ListItem();
                        li.title = allTables;
                        li.tag = location;
                        li.backgroundColor = Color.BLUE;
                        li.textColor = Color.WHITE;
                        data.add(li);
                    }
                    if (!locations.isEmpty()) {
                        for (CodeName location2 : new LinkedList<CodeName>(locations)) {
                            ListItem li3 = new ListItem();
                            li3.title = location2.name;
                            li3.tag = location2;
                            li3.backgroundColor = Color.BLUE;
                            li3.textColor = Color.WHITE;
                            data.add(li3);
                        }
                        // The adapter and height are only set when the server returned locations;
                        // with an empty list the grid keeps its previous adapter and height.
                        view.setAdapter(new LocationAdapter(masalar, data));
                        int columnCount = view.getNumColumns();
                        Adapter listAdapter = view.getAdapter();
                        if (listAdapter != null) {
                            // Izgaranın yüksekliği satır sayısına göre tüm öğeleri gösterecek şekilde ayarlanır.
                            int totalItems = listAdapter.getCount();
                            // The first item is measured with unspecified size constraints, and
                            // its height stands in for every row.
                            View sampleItem = listAdapter.getView(0, null, view);
                            sampleItem.measure(0, 0);
                            int itemHeight = sampleItem.getMeasuredHeight();
                            // Example: 7 items in 3 columns gives 2.33, and the remainder 1 makes
                            // it 3.33, cut to 3 rows, so the height is 3 item heights. With 6
                            // items the remainder is 0 and there are 2 rows. With columnCount
                            // items or fewer, one item height is used.
                            if (totalItems > columnCount) {
                                float totalRows = (float) totalItems / columnCount;
                                itemHeight *= (int) (totalItems % columnCount > 0 ? totalRows + 1.0F : totalRows);
                            }
                            ViewGroup.LayoutParams gridParams = view.getLayoutParams();
                            gridParams.height = itemHeight;
                            view.setLayoutParams(gridParams);
                        }
                    }
                    // The location grid uses listener kind 0 and the tables grid kind 1; both are
                    // set even when no locations came back.
                    view.setOnItemClickListener(new TableClickListener(masalar, 0));
                    masalar.lvMasalar.setOnItemClickListener(new TableClickListener(masalar, 1));
                    break;
                } else if (locationHost instanceof FrmAdisyonActivity) {
                    // The fragment instance is only handed to the click listener.
                    FrmAdisyonActivity.OrderInfoFragment frg = new FrmAdisyonActivity.OrderInfoFragment();
                    Dialog dialog3 = this.dialog;
                    GridView view2 = dialog3.findViewById(R.id.lvLokasyonlar);
                    // When the dialog has no location grid, the result is dropped.
                    if (view2 == null) {
                        break;
                    } else {
                        if (!locations.isEmpty()) {
                            ArrayList<ListItem> data2 = new ArrayList<>();
                            for (CodeName location3 : new LinkedList<CodeName>(locations)) {
                                ListItem li4 = new ListItem();
                                li4.title = location3.name;
                                li4.tag = location3;
                                li4.backgroundColor = Color.BLUE;
                                li4.textColor = Color.WHITE;
                                data2.add(li4);
                            }
                            // The adapter is built on the dialog, not the activity.
                            view2.setAdapter(new LocationAdapter(dialog3, data2));
                        }
                        view2.setOnItemClickListener(new OrderItemClickListener(frg, dialog3));
                        break;
                    }
                } else {
                    break;
                }
            case 3:
                Boolean success = (Boolean) result;
                // The dialog is dismissed only when one was created.
                Dialog dialog4 = (ProgressDialog) this.dialog;
                if (dialog4 != null) {
                    ((Dialog) dialog4).dismiss();
                }
                final FrmAdisyonActivity transferActivity = (FrmAdisyonActivity) context;
                // Unboxing is not a risk here, as doInBackground kind 3 returns a Boolean on every
                // path.
                if (success) {
                    transferActivity.runOnUiThread(new TableTransferToastRunnable(this, 0));
                    // On success the order screen closes after a toast is queued; on failure it
                    // stays open with an error toast.
                    transferActivity.finish();
                    break;
                } else {
                    transferActivity.runOnUiThread(new TableTransferToastRunnable(this, 1));
                    break;
                }
            case 4:
                List<Table> tables = (List<Table>) result;
                Object context4 = this.context;
                if (context4 instanceof FrmMasalar) {
                    FrmMasalar tablesForm = (FrmMasalar) context4;
                    GridView view3 = tablesForm.findViewById(R.id.lvMasalar);
                    // The screen's own tables list is cleared and refilled in place, so the
                    // TableAdapter keeps the same list instance and only needs
                    // notifyDataSetChanged.
                    ArrayList<ListItem> items = tablesForm.tables;
                    items.clear();
                    List<ListItem> data3 = new ArrayList<>();
                    for (Table table : (List<Table>) tables) {
                        ListItem li5 = new ListItem();
                        li5.tag = table;
                        // styleTableItem sets the look. No title is set here.
                        tablesForm.styleTableItem(li5);
                        data3.add(li5);
                    }
                    // On the first load the adapter is created over the still-empty list and then
                    // filled. Both branches end with the list holding the new items, the search
                    // box emptied and the adapter notified.
                    if (view3.getAdapter() == null) {
                        view3.setAdapter(new TableAdapter(tablesForm, items));
                        items.clear();
                        items.addAll(data3);
                        tablesForm.txtAra.setText("");
                        ((TableAdapter) view3.getAdapter()).notifyDataSetChanged();
                        break;
                    } else {
                        items.clear();
                        items.addAll(data3);
                        tablesForm.txtAra.setText("");
                        ((TableAdapter) view3.getAdapter()).notifyDataSetChanged();
                        break;
                    }
                } else if (context4 instanceof FrmAdisyonActivity) {
                    FrmAdisyonActivity.OrderInfoFragment frg2 = new FrmAdisyonActivity.OrderInfoFragment();
                    Dialog dialog6 = this.dialog;
                    GridView view5 = dialog6.findViewById(R.id.lvMasalar);
                    if (view5 == null) {
                        break;
                    } else {
                        // freeTables is static and shared. It is cleared before every refill.
                        ArrayList<ListItem> freeTables = FrmAdisyonActivity.freeTables;
                        freeTables.clear();
                        List<ListItem> data4 = new ArrayList<>();
                        for (Table table2 : (List<Table>) tables) {
                            // Only tables with status 0 or below are offered as targets for moving
                            // the bill.
                            if (table2.status <= 0) {
                                ListItem li6 = new ListItem();
                                li6.title = table2.toString();
                                li6.backgroundColor = Color.rgb(255, 255, 255);
                                li6.textColor = Color.rgb(0, 0, 0);
                                li6.tag = table2;
                                data4.add(li6);
                            }
                        }
                        if (view5.getAdapter() == null) {
                            // The static freeTables list backs the adapter, so later refills reach
                            // it through the same instance.
                            view5.setAdapter(new TableAdapter(dialog6, freeTables));
                            freeTables.clear();
                            freeTables.addAll(data4);
                            ((TableAdapter) view5.getAdapter()).notifyDataSetChanged();
                        } else {
                            freeTables.clear();
                            freeTables.addAll(data4);
                            ((TableAdapter) view5.getAdapter()).notifyDataSetChanged();
                        }
                        view5.setOnItemClickListener(new TableMoveItemClickListener(frg2, dialog6));
                        break;
                    }
                } else {
                    break;
                }
            default:
                Boolean sonuc = (Boolean) result;
                Dialog dialog7 = (ProgressDialog) this.dialog;
                // The dialog is dismissed only when it exists and is still showing.
                if (dialog7 != null && ((ProgressDialog) dialog7).isShowing()) {
                    ((ProgressDialog) this.dialog).dismiss();
                }
                final FrmOdemeAl paymentForm = (FrmOdemeAl) context;
                if (paymentForm instanceof FrmOdemeAl) {
                    // doInBackground's default branch returns false or a parsed boolean, so
                    // unboxing does not fail.
                    if (sonuc) {
                        // The caller sees the payment as saved.
                        paymentForm.setResult(Activity.RESULT_OK);
                        paymentForm.finish();
                        return;
                    }
                    // On failure the payment screen stays open and shows a long centered toast.
                    Program.buildToast(paymentForm, "Ödeme kaydedilirken hata oluştu!", Toast.LENGTH_LONG, Gravity.CENTER).show();
                    return;
                }
                return;
        }
    }

    @Override
    public void onPreExecute() {
        switch (kind) {
            case 0:
                // Kinds 0 and 1 may be cancelled by the user; kind 5 may not, so the dialog stays
                // up while a payment is being saved.
                dialog = new ProgressDialog((Activity) context);
                ((ProgressDialog) dialog).setCancelable(true);
                ((ProgressDialog) dialog).setMessage(((Activity) context).getString(R.string.siparisDetaylariYukleniyor));
                ((ProgressDialog) dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
                ((ProgressDialog) dialog).setProgress(0);
                ((ProgressDialog) dialog).show();
                break;
            case 1:
                dialog = new ProgressDialog((FrmAna) context);
                ((ProgressDialog) dialog).setCancelable(true);
                ((ProgressDialog) dialog).setMessage(((FrmAna) context).getString(R.string.girisyapiliyor));
                ((ProgressDialog) dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
                ((ProgressDialog) dialog).setProgress(0);
                ((ProgressDialog) dialog).show();
                break;
            case 3:
                dialog = new ProgressDialog((FrmAdisyonActivity) context);
                ((ProgressDialog) dialog).setMessage(((FrmAdisyonActivity) context).getString(R.string.masaAktarmaIslemiBekleniyor));
                ((ProgressDialog) dialog).show();
                break;
            case 5:
                dialog = new ProgressDialog((FrmOdemeAl) context);
                ((ProgressDialog) dialog).setCancelable(false);
                ((ProgressDialog) dialog).setMessage(((FrmOdemeAl) context).getString(R.string.bekliyor));
                ((ProgressDialog) dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
                ((ProgressDialog) dialog).show();
                break;
            // Kinds 2 and 4 create no dialog here; on the order screen they read grids from the
            // dialog given to the constructor.
            default:
                super.onPreExecute();
                break;
        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (kind) {
            case 0:
                final String[] params2 = (String[]) params;
                String serverUrl = Program.baseUrl;
                // When the connection test fails, nothing is posted and an empty list comes back
                // with no message.
                boolean connectionAvailable = Program.testConnection((Activity) context);
                List<BasketLine> items = new ArrayList<>();
                if (connectionAvailable) {
                    try {
                        JSONObject request = new JSONObject();
                        try {
                            // An error while building the request is swallowed, and the post goes
                            // out with whatever keys were added.
                            request.accumulate("Token", Program.token)
                                    .accumulate("MasaKodu", params2[0])
                                    .accumulate("FisNo", params2[1]);
                        } catch (Exception ignored) {
                        }
                        // online server'dan post isteği.
                        items = BasketLine.parseMovements(Program.postJson(serverUrl + "/AdisyonDetay", request.toString()));
                    } catch (Exception exc) {
                        ((Activity) context).runOnUiThread(new UiRunnable(this, 0));
                    }
                }
                // If the post or the parse throws, UiRunnable kind 0 shows an error toast and the
                // empty list is returned.
                return items;
            case 1:
                // params holds the firm code, branch code, user code and password, at indexes 0 to
                // 3.
                String[] params3 = (String[]) params;
                String service2 = Program.baseUrl;
                boolean online = Program.testConnection((FrmAna) context);
                UserSession session = null;

                if (online) {
                    try {
                        JSONObject request = new JSONObject();
                        // The device's ANDROID_ID is sent in upper case as CihazID.
                        request.accumulate("FirmaKodu", params3[0]).accumulate("SubeKodu", params3[1])
                                .accumulate("KullaniciKodu", params3[2]).accumulate("Sifre", params3[3])
                                .accumulate("CihazID", Settings.Secure.getString(Program.appContext.getContentResolver(),
                                        Settings.Secure.ANDROID_ID).toUpperCase());
                        // Any failure is swallowed and leaves session null, which onPostExecute
                        // treats as no login.
                        session = UserSession.fromJson(Program.postJson(service2 + "/GirisYap", request.toString()));
                    } catch (Exception exc2) {
                    }
                }
                return session;
            case 2:
                String[] params4 = (String[]) params;
                // The location and table requests skip the connection test; any failure returns
                // the empty list.
                List locations = new ArrayList<CodeName>();
                String service4 = Program.baseUrl;
                try {
                    JSONObject request2 = new JSONObject();
                    request2.accumulate("Token", Program.token);
                    locations = CodeName.parseList(Program.postJson(service4 + "/Lokasyonlar", request2.toString()));
                } catch (Exception exc3) {
                }
                return locations;
            case 3:
                String[] params5 = (String[]) params;
                String service6 = Program.baseUrl;
                Boolean sonuc = false;
                boolean online2 = Program.testConnection((FrmAdisyonActivity) context);
                if (!online2) {
                    // When offline, false is returned without posting.
                    return sonuc;
                }
                JSONObject request3 = new JSONObject();
                try {
                    request3.accumulate("Token", Program.token)
                            .accumulate("EskiMasaKodu", params5[0])
                            .accumulate("YeniMasaKodu", params5[1]);
                    // Only the reply "true", in any case, counts as a successful move; a parse or
                    // post error gives false.
                    return Boolean.parseBoolean(Program.postJson(service6 + "/MasaAktar", request3.toString()));
                } catch (Exception exc4) {
                    return false;
                }
            case 4:
                String[] params6 = (String[]) params;
                List tables = new ArrayList<Table>();
                String service8 = Program.baseUrl;
                try {
                    JSONObject request4 = new JSONObject();
                    request4.accumulate("Token", Program.token);
                    request4.accumulate("LokasyonKodu", params6[0]);
                    tables = Table.parseList(Program.postJson(service8 + "/Masalar", request4.toString()));
                } catch (Exception exc5) {
                }
                return tables;
            default:
                Boolean wasSaved = false;
                final String baseUrl = Program.baseUrl;
                // params must be a JSONObject[] with the payment payload at index 0; it is posted
                // as is, and no Token is added here.
                final JSONObject jObject = ((JSONObject[]) params)[0];
                try {
                    String responseText = Program.postJson(baseUrl + "/PavoOdemeKaydet", jObject.toString());
                    // A null reply counts as not saved.
                    if (responseText != null) {
                        wasSaved = Boolean.parseBoolean(responseText);
                    }
                    return wasSaved;
                } catch (Exception ex) {
                    Log.e("WSPavoPayKaydet", "Hata: " + ex.getMessage());
                    return false;
                }
        }
    }

    /**
     * Takes any Context and an existing dialog. Kinds 2 and 4 on the order screen need it, because
     * they read their grids from that dialog; kinds 0, 1, 3 and 5 replace the dialog in
     * onPreExecute.
     */
    public ServerTask(Context context, Dialog dialog, int kind) {
        super();
        this.kind = kind;
        this.context = context;
        this.dialog = dialog;
    }
}

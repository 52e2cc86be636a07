/*
 * Takes payment for a table's bill. onCreate reads the table, receipt and customer from the
 * launching intent and looks the customer up in the local Cari table. It then wires the buttons
 * and starts two background tasks with the table code and receipt number. handleIntent serves both
 * that first opening and replies from an external payment app: when the app is installed it
 * requests the app's payment mediators and builds buttons from the mapped types, otherwise from
 * the local types. A later reply listing added payments is matched against the payments list,
 * given product lines and sent to the server. populateViews lists unpaid bill lines and recorded
 * payments, and updateSelectedTotal sums the checked lines.
 */
package tr.com.torratra.bistro;

import app.bill.tasks.NetworkTask;
import app.bill.tasks.ServerTask;
import app.listeners.ActionClickListener;
import app.listeners.SendOrCloseClickListener;
import app.listeners.OrderActionClickListener;
import app.listeners.PaymentItemClickListener;
import app.model.Account;
import app.model.AccountEntry;
import app.model.BasketLine;
import app.model.OrderGroup;
import tr.com.torratra.bistro.Tables.OdemeDetay;
import app.model.PaymentType;
import adapter.ListItem;
import adapter.MixedListAdapter;
import adapter.PaymentAdapter;
import stockdb.StockDatabase;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrmOdemeAl extends Activity{

    public static final int ZERO = 0;
    public String tableCode = "";
    public String tableName = "";
    /**
     * Receipt number from the fisNo extra, 0 when absent. It is sent as EvrakSira and as the
     * second argument of both startup tasks.
     */
    public int receiptNo = 0;
    public String customerCode = "";
    public List<BasketLine> billLines;
    /**
     * Recorded payments. The list is created empty in onCreate before handleIntent runs, and is
     * read by populateViews and by the reply matching.
     */
    public List<AccountEntry> payments;
    /**
     * Customer shown in customerText. It is set either from the Cari lookup in onCreate or from a
     * pick returned to onActivityResult.
     */
    public Account selectedCustomer;
    public TextView customerText;
    public int openCount = ZERO;
    /**
     * Becomes true once the mediator list request has been handed to launchPavoIntent.
     */
    public boolean mediatorsRequested = false;
    
    
    /**
     * Routes an intent by whether it has the HasError extra. Intents with it are replies from the
     * payment app, whose body is a JSON string in the Data extra. Intents without it are the first
     * opening from a table. A null intent or missing extras is only logged.
     */
    public final void handleIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            Log.e("HandleIntent", "Intent veya Extras boş");
            return;
        }

        // 1. PAVOPAY'DAN GELEN CEVAPLARI YAKALA
        if (intent.hasExtra("HasError")) {
            Bundle pavoBundle = intent.getExtras();

            try {
                // Gelen veriyi al
                String responseJson = pavoBundle.getString("Data");
                // A reply without Data is dropped silently.
                if (responseJson == null) return;

                JSONObject rootObj = new JSONObject(responseJson);

                // --- SENARYO A: LİSTE GELDİYSE ---
                if (rootObj.has("PaymentMediators")) {
                    // Mediator list reply. Each mediator's MediatorGroupId becomes a system code
                    // (1 to 1, 2 to 4, 3 to 8, anything else to 0). Every payment type whose
                    // integrationCode equals that code as text then takes the mediator's Id as its
                    // id. Example: Id 17 with group 2 gives code 4, so a type with integrationCode
                    // "4" gets id 17.
                    ArrayList<PaymentType> paymentTypes = PaymentType.loadAll();
                    JSONArray mediators = rootObj.getJSONArray("PaymentMediators");

                    for (int i = 0; i < mediators.length(); i++) {
                        JSONObject med = mediators.getJSONObject(i);
                        int pavoId = med.getInt("Id");
                        int pavoGroupId = med.getInt("MediatorGroupId");

                        // Pavo grup kimliğini sistemdeki ödeme koduna çevir
                        int systemCode = (pavoGroupId == 1) ? 1 : (pavoGroupId == 2) ? 4 : (pavoGroupId == 3) ? 8 : 0;

                        // When several mediators map to the same code, a matching type ends up
                        // with the Id of the last one in the array.
                        for (PaymentType pt : paymentTypes) {
                            if (pt.integrationCode != null && pt.integrationCode.equals(String.valueOf(systemCode))) {
                                pt.id = pavoId;
                                Log.d("Mapping", pt.code + " eşleşti -> Pavo ID: " + pavoId);
                            }
                        }
                    }
                    // Returning here keeps a mediator reply from also being read as a payment
                    // result.
                    addPaymentButtons(this, paymentTypes);
                    return;
                }

                // --- SENARYO B: ÖDEME ALMA DÖNÜŞÜ ---
                if (rootObj.has("Errors")) {
                    // Only the presence of Errors is checked, not its contents. AddedPayments in
                    // the same reply is then ignored.
                    return; // Hata varsa çık
                }

                if (rootObj.has("AddedPayments")) {

                    // Each added payment becomes an OrderGroup whose fields are reused: total
                    // carries PaymentAmount, quantity carries PaymentTypeId and title carries
                    // ExternalReference. children collects the detail lines of the matched local
                    // payment.
                    List<OrderGroup> successfulPayments = new ArrayList<>();
                    JSONArray addedArray = rootObj.getJSONArray("AddedPayments");

                    for (int i = 0; i < addedArray.length(); i++) {
                        JSONObject addedObj = addedArray.getJSONObject(i);
                        OrderGroup result = new OrderGroup();

                        addedObj.optInt("Id");
                        addedObj.optInt("SaleId");
                        addedObj.optInt("StatusId");
                        addedObj.optInt("MerchantId");
                        result.total = addedObj.optDouble("PaymentAmount");
                        result.quantity = addedObj.optInt("PaymentTypeId");

                        addedObj.optInt("PaymentMediatorId");
                        result.title = addedObj.optString("ExternalReference");

                        addedObj.optString("MediatorPaymentReference");

                        // Ödeme tipini sistemdeki ödeme koduna çevir
                        int targetSystemCode = (result.quantity == 1) ? 1 : (result.quantity == 2) ? 4 : (result.quantity == 3) ? 8 : 0;
                        AccountEntry matchedEntry = null;

                        // A reference equal to an entry's id matches it; the text "null" counts as
                        // no reference. Without a reference, a payment whose type maps to a
                        // non-zero code matches an entry whose credit is within 0.01 of the
                        // amount. Example: amount 120.00 against credits 80 and 120.004 picks the
                        // second. The first match ends the search.
                        for (AccountEntry entry : (List<AccountEntry>) payments) {

                            boolean isRefMatch = (result.title != null && !result.title.equals("null") && result.title.equals(entry.id.toString()));
                            boolean isPaymentMatch = false;

                            // A payment of a known type that comes back without a reference is
                            // matched by its amount.
                            if (targetSystemCode != 0 && (result.title.isEmpty() || result.title.equals("null"))) {
                                if (Math.abs(entry.credit - result.total) < 0.01) isPaymentMatch = true;
                            }

                            // EŞLEŞME KARARI
                            if (isRefMatch || isPaymentMatch) {
                                matchedEntry = entry;

                                // An entry without details adds no children, and the result still
                                // counts as matched.
                                if (matchedEntry.details != null) {
                                    result.children.addAll(matchedEntry.details);
                                }
                                Log.d("PavoSuccess", "Ödeme eşleşti: " + matchedEntry.code + " Tutar: " + result.total);
                                break;
                            }
                        }
                        // Every result is kept, matched or not; an unmatched one simply has no
                        // children.
                        successfulPayments.add(result);
                    }

                    try {

                        // getJSONArray returns the array held inside rootObj. Putting Products
                        // into its elements therefore writes into rootObj itself, which is later
                        // sent whole as Sale.
                        JSONArray sendPayments = rootObj.getJSONArray("AddedPayments");

                        // Sunucuya Gönder
                        for (int i = 0; i < sendPayments.length(); i++) {
                            JSONObject dbPayment = sendPayments.getJSONObject(i);

                            String pavoRef = dbPayment.optString("ExternalReference");
                            int pavoPaymentTypeId = dbPayment.optInt("PaymentTypeId");

                            JSONArray finalProductList = new JSONArray();

                            // Looks for the first remaining result whose reference and payment
                            // type id equal this payment's. It copies each detail's ID, Miktar and
                            // GenelToplam into the product list.
                            for (OrderGroup correctItem : (ArrayList<OrderGroup>)successfulPayments) {

                                if (correctItem.title.equals(pavoRef) && correctItem.quantity == pavoPaymentTypeId) {

                                    for (OdemeDetay product : (ArrayList<OdemeDetay>) correctItem.children) {
                                        JSONObject productObj = new JSONObject();
                                        productObj.put("ID", product.ID);
                                        productObj.put("Miktar", product.Miktar);
                                        productObj.put("GenelToplam", product.GenelToplam);
                                        finalProductList.put(productObj);
                                    }
                                    // Each result is used once, so payments that share a reference
                                    // and type take their own results in turn.
                                    successfulPayments.remove(correctItem);
                                    break;
                                }
                            }

                            // A payment with no matching result still gets Products, as an empty
                            // array.
                            dbPayment.put("Products", finalProductList);
                        }

                        // --- PAKETLEME ---
                        JSONObject finalPacket = new JSONObject();
                        // Packet layout: the session token, the user code from FrmAna, the table
                        // code as EvrakSeri, the receipt number as text as EvrakSira, and the
                        // whole reply, now holding the Products arrays, as Sale.
                        finalPacket.put("Token", Program.token);
                        finalPacket.put("PersonelKodu", FrmAna.kullaniciKodu);

                        finalPacket.put("EvrakSeri", tableCode);
                        finalPacket.put("EvrakSira", Integer.toString(receiptNo));

                        // Sale (Ödeme) objesi
                        finalPacket.put("Sale", rootObj);

                        String safeReceiptNo = Integer.toString(receiptNo);

                        // ServerTask of kind 5 receives the packet as its only argument.
                        new ServerTask(this, 5).execute(new JSONObject[]{finalPacket});

                    } catch (Exception ex) {
                        // An exception anywhere in this block is only logged, and if it happens
                        // before execute nothing is sent.
                        Log.e("ENJECTION_ERR", "JSON enjeksiyonu başarısız: " + ex.getMessage());
                    }
                }

            } catch (Exception ex) {
                Log.e("HandleIntent", "JSON Parse Hatası: " + ex.getMessage());
            }

        } else {
            // --- 2. MASADAN GELME SENARYOSU (İLK AÇILIŞ) ---
            tableCode = intent.getStringExtra("masaKodu");
            // First opening from the table screen. String extras come back null when missing, and
            // fisNo and acik fall back to 0.
            tableName = intent.getStringExtra("masaAdi");
            customerCode = intent.getStringExtra("cariKodu");
            String personelKodu = intent.getStringExtra("personelKodu");
            receiptNo = intent.getIntExtra("fisNo", 0);
            openCount = intent.getIntExtra("acik", 0);
            float hesapTutari = intent.getFloatExtra("hesapTutar", 0.0f);

            // PAVOPAY KONTROLÜ
            boolean isPavoInstalled = true;
            // The payment app counts as installed when the package manager knows its package. A
            // NameNotFoundException means it is absent, and the local payment types are shown at
            // once.
            try {
                getPackageManager().getPackageInfo("tr.com.overtech.overpay_pos_demo", 0);
            } catch (PackageManager.NameNotFoundException e) {
                isPavoInstalled = false;
            }

            if (!isPavoInstalled) {
                addPaymentButtons(this, PaymentType.loadAll());
            } else {
                // Pavo varsa listeyi iste
                try {
                    // The mediator list is requested through an action intent with a JSON type,
                    // limited to the payment app's package. The answer comes back later through
                    // onNewIntent into the mediator branch above, and only then are buttons added.
                    Intent getListIntent = new Intent("pavopay.intent.action.get.mediators");
                    getListIntent.setType("application/json");
                    getListIntent.setPackage("tr.com.overtech.overpay_pos_demo");

                    launchPavoIntent(getListIntent);
                    mediatorsRequested = true;

                } catch (Exception e) {
                    addPaymentButtons(this, PaymentType.loadAll());
                }
            }
        }

    }

    /**
     * Each line's quantity is reduced, in place on the passed objects, by the Miktar of every
     * payment detail with the same id, stopping at zero. Lines left at zero are not listed.
     * Example: a line of 5 against details of 2 and 4 goes 5, 3, then 0 and is dropped. Because
     * the objects themselves change, a second call with the same list subtracts again.
     */
    public final void populateViews(List products) {

        try {

            if (products != null) {

                ArrayList<ListItem> listValues = new ArrayList();

                for (int i = 0; i < products.size(); i++) {

                    BasketLine product = (BasketLine)products.get(i);

                    if (!payments.isEmpty()) {

                        for (int p = 0; p < payments.size(); p++) {

                            AccountEntry payment = (AccountEntry)payments.get(p);

                            for (int d = 0; d < payment.details.size(); d++) {

                                if (product.id == (((OdemeDetay)payment.details.get(d))).ID) {

                                    if (product.quantity > (((OdemeDetay)payment.details.get(d))).Miktar) {

                                        product.quantity = product.quantity - (((OdemeDetay)payment.details.get(d))).Miktar;

                                    } else product.quantity = ZERO;

                                }

                            }

                        }

                    }

                    if (product.quantity > ZERO) {

                        ListItem listItem = new ListItem();
                        listItem.title = product.stockName;
                        listItem.tag = product;

                        listValues.add(listItem);

                    }


                }

                ListView lvProducts = findViewById(R.id.lvOdemeDetay);
                CheckBox chkTumu = findViewById(R.id.chkUrun);

                try {

                    // If the adapter cannot be built, the failure is logged and the code below
                    // works on whatever adapter the list already had.
                    lvProducts.setAdapter(new PaymentAdapter(this, listValues));

                } catch (Exception ex) { Log.e("Adaptör Hatası : ", ex.getMessage()); }

                PaymentAdapter adapter = (PaymentAdapter)lvProducts.getAdapter();
                ListItem item;

                // All rows start checked, with the select-all box ticked to agree.
                chkTumu.setChecked(true);

                for (int i = 0; i < adapter.getCount(); i++) {

                    item = (ListItem)adapter.getItem(i);

                    if (item != null) item.checked = true;

                }

                adapter.notifyDataSetChanged();

                chkTumu.setOnClickListener(new PaymentItemClickListener(lvProducts, chkTumu, 1));

            }

        } catch (Exception ex) {

            // A failure while listing products is shown as a centred toast with the exception
            // message. The payment list below is still filled.
            Program.buildToast(FrmOdemeAl.this, ex.getMessage(), Toast.LENGTH_LONG, Gravity.CENTER).show();

        }

        // Payment rows are titled with the entry's paymentType and tagged with the entry itself.
        if (payments != null) {

            try {

                ArrayList<ListItem> listValues = new ArrayList();

                for (int i = 0; i < payments.size(); i++) {

                    AccountEntry payment = (AccountEntry)payments.get(i);

                    ListItem item = new ListItem();
                    item.title = payment.paymentType;
                    item.tag = payment;

                    listValues.add(item);

                }

                ListView lvPayments = findViewById(R.id.lvOdemeList);

                try {

                    lvPayments.setAdapter(new MixedListAdapter(FrmOdemeAl.this, listValues));

                } catch (Exception ex) { Log.e("Adaptör Hatası : ", ex.getMessage()); }

            } catch (Exception ex) { Log.e("Ödemeleri Doldur", ex.getMessage()); }

        }

    }

    /**
     * Appends one button per PaymentType, labelled with its name and tagged with the type object.
     * Buttons already in the panel stay, so each call adds a further set. invalidate only asks for
     * a redraw.
     */
    public final void addPaymentButtons(FrmOdemeAl context, ArrayList list) {

        LinearLayout buttonPanel = findViewById(R.id.lnOdemeButonlar);

        buttonPanel.invalidate();

        for (int i = 0; i < list.size(); i++) {

            Button button = new Button(context);
            button.setText(((PaymentType)list.get(i)).name);
            button.setTag(list.get(i));

            // Weight 1 on every button makes them share the panel's spare space evenly.
            TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.FILL_PARENT, 1);
            button.setLayoutParams(layoutParams);

            button.setOnClickListener(new PaymentItemClickListener(FrmOdemeAl.this, context, 0));

            buttonPanel.addView(button);

        }

    }

    /**
     * Sums unitPrice times quantity over checked rows, and any unchecked row clears the select-all
     * box. The total is written with two decimals in Turkish formatting. Example: 12.50 × 2
     * checked and 7 × 1 unchecked shows "25,00" with the box cleared. An empty list shows "0,00"
     * with the box ticked.
     */
    @SuppressWarnings ("deprecation")
    public final void updateSelectedTotal() {

        ListView lvOdemeDetay = findViewById(R.id.lvOdemeDetay);

        float toplam = 0;
        boolean allChecked = true;

        for (int i = 0; i < lvOdemeDetay.getAdapter().getCount(); i++) {
            ListItem item = (ListItem)lvOdemeDetay.getAdapter().getItem(i);

            if (item != null) {

                if (item.checked)
                    toplam = toplam + (((BasketLine)item.tag).unitPrice * ((BasketLine)item.tag).quantity);

                else allChecked = false;
            }

        }

        ((CheckBox) findViewById(R.id.chkUrun)).setChecked(allChecked);

        ((EditText) findViewById(R.id.txtSecililerToplam)).setText(String.format(new Locale("tr", "TR"), "%.2f", toplam));

    }

    /**
     * Starts the intent only when some activity can handle it. Otherwise, or when starting throws,
     * the problem is just logged and the caller is not told.
     */
    public final void launchPavoIntent(Intent intent) {
        try {
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Log.e("FrmOdemeAl", "PavoPay uygulaması bulunamadı.");
            }
        } catch (Exception e) {
            Log.e("FrmOdemeAl", "Intent hatası: " + e.getMessage());
        }
    }

    /**
     * Payment app replies reach an already running screen here. setIntent makes later getIntent
     * calls return the reply instead of the original table intent.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // PavoPay’den geri gelen sonucu yakala
        setIntent(intent);
        handleIntent(intent);

    }

    /**
     * Only request code 9002 with RESULT_OK and data is handled: the picked customer is read from
     * the serializable secilenCari extra and shown. Anything else is ignored.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9002 && resultCode == RESULT_OK && data != null) {

            this.selectedCustomer = (Account) data.getSerializableExtra("secilenCari");

            if (this.selectedCustomer != null && customerText != null) {
                customerText.setText(selectedCustomer.toString());
            }

        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().hide();

        Intent intent = getIntent();
        // The layout must be set before handleIntent, which can call addPaymentButtons and look up
        // the button panel right away.
        setContentView(R.layout.frmodemeal);

        // Created before handleIntent because a reply delivered to onCreate walks this list.
        payments = new ArrayList();

        //Catch gelen değeri.
        handleIntent(intent);

        // tableName is only known after handleIntent has read the extras.
        this.setTitle(getString(R.string.btnOdemeAl) + ": " + tableName);

        customerText = findViewById(R.id.txtCari);

        if (!customerCode.isEmpty()) {

            Account customer = null;
            Cursor customerCursor = null;

            try {

                // The customer code is bound as a query argument. Only the first matching row is
                // used, and EFatura counts as true only when it is 1.
                customerCursor = StockDatabase.database.rawQuery("SELECT * FROM Cari WHERE CariKodu = ?", new String[]{customerCode});

                if (customerCursor.moveToFirst()) {

                    boolean eFatura = customerCursor.getInt(customerCursor.getColumnIndex("EFatura")) == 1;

                    customer = new Account(
                        customerCursor.getInt(customerCursor.getColumnIndex("ID")),
                        customerCursor.getString(customerCursor.getColumnIndex("CariKodu")),
                        customerCursor.getString(customerCursor.getColumnIndex("Barkod")),
                        customerCursor.getString(customerCursor.getColumnIndex("Tipi")),
                        customerCursor.getString(customerCursor.getColumnIndex("Unvan")),
                        customerCursor.getString(customerCursor.getColumnIndex("Unvan2")),
                        customerCursor.getString(customerCursor.getColumnIndex("VergiDairesi")),
                        customerCursor.getString(customerCursor.getColumnIndex("VergiNo")),
                        customerCursor.getString(customerCursor.getColumnIndex("TCKimlikNo")),
                        customerCursor.getString(customerCursor.getColumnIndex("Adres")),
                        customerCursor.getString(customerCursor.getColumnIndex("Telefon")),
                        customerCursor.getString(customerCursor.getColumnIndex("Faks")),
                        customerCursor.getString(customerCursor.getColumnIndex("CepTelefon")),
                        customerCursor.getString(customerCursor.getColumnIndex("Il")),
                        customerCursor.getString(customerCursor.getColumnIndex("Ilce")),
                        customerCursor.getString(customerCursor.getColumnIndex("Ulke")),
                        customerCursor.getString(customerCursor.getColumnIndex("PostaKodu")),
                        eFatura);

                }

            } catch (Exception ex) {
                Log.e("Cari.Getir",ex.getMessage());
            } finally {
                // The cursor is closed on every path. A lookup failure is logged and leaves
                // selectedCustomer unset.
                if (customerCursor != null) {
                    customerCursor.close();
                }

            }

            if (customer != null) {
                selectedCustomer = customer;
                customerText.setText(customer.toString());
            }

        }

        Button btnCariSec = findViewById(R.id.btnCariSec);

        // The customer pick button is optional in the layout, hence the null check.
        if (btnCariSec != null)
            btnCariSec.setOnClickListener(new ActionClickListener(FrmOdemeAl.this, 3));

        EditText txtSecilenToplam = findViewById(R.id.txtSecililerToplam);

        Button btnOdemeKaydet = findViewById(R.id.btnOdemeKaydet);
        Button btnOdemeIptal = findViewById(R.id.btnOdemeIptal);

        btnOdemeKaydet.setOnClickListener(new OrderActionClickListener(FrmOdemeAl.this, txtSecilenToplam, 0));

        btnOdemeIptal.setOnClickListener(new SendOrCloseClickListener(FrmOdemeAl.this, 1));

        // Both startup tasks run last, once the views and listeners exist, and receive the table
        // code and the receipt number as text.
        new ServerTask(FrmOdemeAl.this, 0).execute(new String[]{tableCode, Integer.toString(receiptNo)});
        new NetworkTask(FrmOdemeAl.this, 1).execute(new String[]{tableCode, Integer.toString(receiptNo)});

    }

}

/*
 * Runs the order screen for one table. It is an activity whose two pages, supplied by
 * SectionsPagerAdapter, are reached through a ViewPager and matching action bar tabs.
 * OrderInfoFragment shows the table's current receipt, enables payment, transfer, print and cover
 * buttons by session permission, and may start a ServerTask to load its lines. BasketFragment
 * builds a new basket from category and product grids, quantity buttons and portion radio buttons,
 * and edits lines through a context menu. State lives in public static fields: onCreate fills the
 * table values from the intent, the fragments fill the view fields, and static helpers such as
 * loadCategories and addItemToBasket read both through activeInstance.
 */
package tr.com.torratra.bistro;

import app.bill.tasks.ServerTask;
import app.listeners.SendOrCloseClickListener;
import app.listeners.AdapterSetter;
import app.listeners.CategoryRow;
import app.listeners.ClearListClickListener;
import app.listeners.ConfirmClickListener;
import app.listeners.FocusSelectAllListener;
import app.listeners.MainMenuClickListener;
import app.listeners.PriceEntryClickListener;
import app.listeners.OrderScreenItemClickListener;
import app.listeners.QuickQuantityListener;
import tr.com.torratra.bistro.Tables.StokAciklamalari;
import app.model.OrderLine;
import app.model.ParameterStore;
import app.model.Product;
import app.model.ProductCategory;

import adapter.CheckableItemAdapter;
import adapter.ItemListAdapter;
import adapter.ListItem;
import adapter.MixedListAdapter;
import adapter.ProductAdapter;

import stockdb.StockDatabase;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class FrmAdisyonActivity extends Activity implements ActionBar.TabListener  {

    /**
     * Root view inflated by OrderInfoFragment; tabTwoView below is the one inflated by
     * BasketFragment, and each is replaced whenever its fragment creates its view again.
     */
    public static View tabOneView;
    public static View tabTwoView;
    public static TextView masaKoduText;
    public static Dialog dialog;
    /**
     * Its text is applied as the product filter in showProducts, and BasketFragment attaches a
     * FilterTextWatcher to it.
     */
    public static EditText searchEditText;
    /**
     * Assigned as the last step of onCreate and used as the Context by the static helpers, so any
     * of them reached before that runs with a null Context.
     */
    public static FrmAdisyonActivity activeInstance;
    /**
     * Not kept in sync by itself: every handler that uses it first reloads it from
     * basketList.getAdapter(), because addItemToBasket replaces that adapter.
     */
    public static ArrayAdapter basketAdapter;
    /**
     * categoryGrid and productGrid are assigned in BasketFragment.onCreateView, so loadCategories
     * and showProducts need that page's view to exist first.
     */
    public static GridView categoryGrid;
    public static GridView productGrid;
    /**
     * addItemToBasket reads only btnYarim, btnBucuk and btnDuble, in that order; when none of them
     * is checked the full portion applies, so btnTam works as the default.
     */
    public static RadioButton btnTam, btnYarim, btnBucuk, btnDuble;
    /**
     * basketList holds the new basket; orderDetailList and heldList sit on the OrderInfoFragment
     * page and share one click mode.
     */
    public static ListView basketList, orderDetailList, heldList;
    public static LinearLayout heldHeaderLayout;
    /**
     * onSaveFailed re-enables btnGonder and restores its label after a failed save.
     */
    public static Button btnAdisyonYazdir, btnOdemeAl, btnMasaAktar, btnKuverEkle, btnGonder;
    public static Bitmap masaMusaitBitmap, backBitmap, encokSatanlarBitmap;
    /**
     * Backing list of the MixedListAdapter that addItemToBasket sets on basketList; being static
     * and final it is one list object for the whole process, and addItemToBasket only appends to
     * it.
     */
    public static final ArrayList basketItems = new ArrayList(), freeTables = new ArrayList();
    /**
     * Overwritten from the intent in onCreate; getStringExtra returns null for a missing extra, so
     * after onCreate these can be null rather than the empty string they start with.
     */
    public static String lokasyonKodu = "", masaKodu = "", masaAdi = "", masaAcilisAdi = "", personelKodu = "";
    public static String acilisTarihi = "", cariKodu = "0";
    /**
     * acikDurum picks the start page and whether receipt details load (1, 3 or 4), blocks the
     * second tab when it is 4, and when above 0 lets the transfer button follow the permission;
     * getIntExtra leaves each of these at 0 when the extra is missing.
     */
    public static Integer fisNo = 0, acikDurum = 0, kuver = 0;
    /**
     * Shown on the OrderInfoFragment page followed by Program.currency.
     */
    public static float hesapTutar = 0;
    public static Integer newCovers = 0;

    /**
     * Supplies the page count, the section titles used as each tab's tag and text, and the
     * fragment attached in onTabSelected.
     */
    public SectionsPagerAdapter pagerAdapter;
    public ViewPager viewPager;

    /**
     * Replaces the product grid's adapter with a ProductAdapter over a copy of the given list, so
     * later changes to the caller's list do not reach the grid. The current search text is then
     * pushed through the adapter's filter and focus returns to the search field. Any exception is
     * only logged, and the item click listener is set in every case.
     */
    public static void showProducts(final List filtrelenen) {
        try {
            ProductAdapter productAdapter = new ProductAdapter(activeInstance,
                    new ArrayList<>(filtrelenen));
            productGrid.setAdapter(productAdapter);

            // Reapplying the typed search text makes a new product list open already narrowed to
            // the current query.
            if (productGrid.getAdapter() != null) {
                ((ProductAdapter) productGrid.getAdapter()).filter.filter(searchEditText.getText());
            }
            // Returning focus to the search field lets the user keep typing without tapping it
            // again.
            searchEditText.requestFocus();
        } catch (Exception ex) {
            Log.e("Adaptör Hatası : ", ex.getMessage());
        }

        // Set outside the try so product taps stay wired even when building the adapter failed; 0
        // selects the listener's mode used for the product grid.
        productGrid.setOnItemClickListener(new OrderScreenItemClickListener(0));
    }

    /**
     * Reports whether an active network with a usable transport exists, using Program.appContext
     * so no activity is needed. On API 23 and above the active network's capabilities must include
     * Wi-Fi, cellular, Ethernet or Bluetooth. Older versions fall back to NetworkInfo.isConnected.
     */
    public static boolean isNetworkAvailable() {

        ConnectivityManager cm =
                (ConnectivityManager) Program.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            // No active network means false at once, without reading capabilities.
            if (network == null) return false;
            NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
            if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH))) {

                isConnected = true;
            } else {
                isConnected = false;
            }
        } else {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            isConnected = activeNetwork != null && activeNetwork.isConnected();
        }

        return isConnected;
    }

    /**
     * Builds one level of the category grid. An empty code means the root, which starts with a
     * top-sellers row when posSettings.showTopSellers is on. Any other code starts with a mode-0
     * row for that category itself, looked up in Kategoriler. Each child from queryCategories
     * follows in mode 2, in the order returned. The adapter is handed to categoryGrid.post inside
     * an AdapterSetter, so setting it runs later on the UI thread.
     */
    public static void loadCategories(String kategoriKodu) {

        ProductCategory parentCategory = null;
        ArrayList<ListItem> categoryRows = new ArrayList<>();
        // Children are queried before the branch, so both the root and a sub-level list them after
        // their first row.
        ArrayList<ProductCategory> childCategories = new StockDatabase(activeInstance)
                .queryCategories(kategoriKodu);

        if (kategoriKodu == "" || (kategoriKodu != null && kategoriKodu.equals(""))) {
            if (Program.posSettings.showTopSellers) {
                String enCokSatanlar = activeInstance.getString(R.string.btnEnCokSatanlar);
                categoryRows.add(new CategoryRow(enCokSatanlar));
            }
        } else {
            Cursor cursor;
            String stringSql = "SELECT * FROM Kategoriler WHERE KategoriKodu = ?";
            try {
                cursor = StockDatabase.database.rawQuery(stringSql, new String[]{String.valueOf(kategoriKodu)});
                // The parent is filled only when exactly one row matches; with zero or several
                // matches parentCategory stays null, and the mode-0 row below is still added with
                // a null category.
                if (cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    do {
                        Bitmap resim = null;
                        // A null Resim blob leaves the image null instead of being decoded.
                        byte[] byteArray = cursor.getBlob(cursor.getColumnIndex("Resim"));
                        if (byteArray != null) {
                            resim = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                        }

                        parentCategory = new ProductCategory(cursor.getInt(cursor.getColumnIndex("ID")),
                                cursor.getString(cursor.getColumnIndex("Kodu")),
                                cursor.getString(cursor.getColumnIndex("Adi")),
                                cursor.getString(cursor.getColumnIndex("UstKategoriKodu")),
                                cursor.getInt(cursor.getColumnIndex("SiraNo")),
                                cursor.getInt(cursor.getColumnIndex("Arkaplan")),
                                resim);
                    } while (cursor.moveToNext());
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception ex) {
                // After a failure the parent row is still added below, holding whatever
                // parentCategory had reached.
                Log.wtf("Kategori bilgi", ex.getMessage());
            }
            categoryRows.add(new CategoryRow(parentCategory, 0));
        }

        for (int i = 0; i < childCategories.size(); i++) {
            ProductCategory productCategory = childCategories.get(i);
            categoryRows.add(new CategoryRow(productCategory, 2));
        }

        // Errors while building the adapter are ignored, so the grid keeps its previous adapter.
        try {
            ItemListAdapter itemListAdapter = new ItemListAdapter(R.layout.kategorilist, activeInstance, categoryRows);
            categoryGrid.post(new AdapterSetter(itemListAdapter));
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds an OrderLine for the product and either adds it to the basket at once or, when the
     * product requires a price, asks for one first. The checked portion button decides the unit
     * and the price factor: half, one-and-a-half or double take their unit codes and ratios from
     * posSettings. Otherwise the product's own unit and a factor of 1 apply. For example, a price
     * of 40 with a half ratio of 0.5 gives 20.
     */
    public static void addItemToBasket(Product item, Float quantity, final Dialog dialog) {
        ArrayAdapter arrayAdapter;
        String birim = item.unitCode;
        float fiyatDegeri = 1;
        if (btnYarim.isChecked()) {
            birim = Program.posSettings.halfUnitCode;
            fiyatDegeri = Program.posSettings.halfPriceRatio;
        } else {
            if (btnBucuk.isChecked()) {
                birim = Program.posSettings.oneAndHalfUnitCode;
                fiyatDegeri = Program.posSettings.oneAndHalfPriceRatio;
            } else {
                if (btnDuble.isChecked()) {
                    birim = Program.posSettings.doubleUnitCode;
                    fiyatDegeri = Program.posSettings.doublePriceRatio;
                }
            }
        }
        OrderLine orderDetail = new OrderLine();

        int lastId = 0;
        // The new id is the largest id on the list's current adapter plus one, or 1 when there is
        // no adapter or it is empty; ids 1, 3 and 2 give 4.
        if ((arrayAdapter = (ArrayAdapter) basketList.getAdapter()) != null) {
            for (int i = 0; i < arrayAdapter.getCount(); i++) {
                OrderLine orderLine = (OrderLine) arrayAdapter.getItem(i);
                if (orderLine.id > lastId) {
                    lastId = orderLine.id;
                }
            }
        }
        orderDetail.id = lastId + 1;
        orderDetail.branchCode = Program.branchCode;
        orderDetail.productCode = item.code;
        // When the pricing unit differs from the sale unit, the unit code is put before the name,
        // so unit "PK" and name "Cola" become "PK Cola".
        orderDetail.name = (!item.priceUnitCode.equals(item.unitCode) ? item.unitCode + " " : "") + item.name;
        orderDetail.quantity = quantity;
        orderDetail.unitCode = birim;
        // baseUnitCode keeps the product's unit while unitCode may hold the portion unit chosen
        // above.
        orderDetail.baseUnitCode = item.unitCode;
        orderDetail.taxRate = item.salesTax;

        // The line is not added here: the positive button hands orderDetail, the input field and
        // the caller's dialog to PriceEntryClickListener, and the negative button goes to
        // ClearListClickListener. fiyatDegeri is only used in the other branch. The dialog cannot
        // be cancelled, so one of its two buttons must close it.
        if (item.requiresPrice) {
            AlertDialog.Builder alert = new AlertDialog.Builder(activeInstance);
            final EditText editText = new EditText(activeInstance);
            editText.setSingleLine(true);
            editText.setTextSize(40);
            // Phone input brings up a dial keypad for entering the amount.
            editText.setRawInputType(InputType.TYPE_CLASS_PHONE);
            alert.setView(editText);
            alert.setTitle(activeInstance.getString(R.string.lutfenFiyatGiriniz));
            alert.setPositiveButton(R.string.btnOK, new PriceEntryClickListener(orderDetail, editText, dialog, 0));

            alert.setNegativeButton("Vazgeç", new ClearListClickListener(1));
            alert.setCancelable(false);
            alert.create().show();
        } else {
            // Appends the priced line, closes the caller's dialog if one was given, and sets a
            // fresh MixedListAdapter over basketItems so the list shows the new line.
            orderDetail.price = item.price * fiyatDegeri;
            basketItems.add(orderDetail);
            if (dialog != null) {
                dialog.dismiss();
            }
            MixedListAdapter arrayAdapter2 = new MixedListAdapter(1, activeInstance, basketItems);
            basketList.setAdapter(arrayAdapter2);
        }
    }

    /**
     * Sets a grid's height so every item shows without scrolling, assuming four columns and rows
     * as tall as item 0 measured at its natural size. It needs at least one item because
     * getView(0) is called, so callers check the count first. Without an adapter it returns with
     * no change.
     */
    public static void fitGridHeight(GridView gridView) {
        Adapter gridViewAdapter = gridView.getAdapter();
        if (gridViewAdapter == null) {
            return;
        }

        int totalItems = gridViewAdapter.getCount();
        View view = gridViewAdapter.getView(0, null, gridView);
        view.measure(0, 0);
        int height = view.getMeasuredHeight();
        if (totalItems > 4) {
            // The row count rounds up: 9 items give 9 % 4 = 1, so 9 / 4.0 + 1 = 3.25, cast to 3
            // rows; 8 items give 2.0, so 2 rows; up to 4 items keep a single row height.
            height *= (int) (totalItems % 4 > 0 ? (totalItems / 4.0f + 1) : (totalItems / 4.0f));
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = height;
        gridView.setLayoutParams(params);

    }

    /**
     * Shows the message as a long, centred toast, or the default save-failure text when the
     * message is null or blank, then re-enables btnGonder with its normal label so the order can
     * be sent again.
     */
    public void onSaveFailed(String message) {
        String defaultMessage = getString(R.string.adisyonKaydetmeBasarisiz);
        if (message == null || message.trim().isEmpty()) {
            message = defaultMessage;
        }
        Program.buildToast(this, message, Toast.LENGTH_LONG, Gravity.CENTER).show();

        btnGonder.setEnabled(true);
        btnGonder.setText(getString(R.string.btnGonder));
    }

    @Override
    public void finish() {
        FrmMasalar f = null;
        if ((f = FrmMasalar.instance) instanceof FrmMasalar) {
        }
        super.finish();
    }

    /**
     * resultCode -1 is Activity.RESULT_OK; only that result for request 1 closes this screen as
     * well.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == -1) {
                finish();
            }
        }
    }

    /**
     * When the basket has lines, asks before leaving with a dialog that cannot be cancelled: yes
     * goes to ConfirmClickListener with this activity and no goes to ClearListClickListener, both
     * in mode 1. With no adapter or an empty one it finishes at once.
     */
    @Override
    public void onBackPressed() {

        basketAdapter = (ArrayAdapter) basketList.getAdapter();
        if (basketAdapter != null) {
            if (basketAdapter.getCount() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.siparisIptal)
                        .setMessage(R.string.girilenUrunlerIptalEdilsinMi)
                        .setCancelable(false)
                        .setNegativeButton(R.string.hayir, new ClearListClickListener(1))
                        .setPositiveButton(R.string.evet, new ConfirmClickListener(this, 1));
                AlertDialog alert;
                (alert = builder.create()).show();
            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (newConfig != null) {
            super.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Copies the table's intent extras into the static fields, then creates the pager and one
     * action bar tab per page. It picks the starting page and only then publishes this activity as
     * activeInstance. Static helpers reached from the fragments' views use activeInstance as their
     * Context.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frmadisyonactivity);
        getActionBar().hide();

        Intent intent = getIntent();
        masaKodu = intent.getStringExtra("masaKodu");
        masaAdi = intent.getStringExtra("masaAdi");
        lokasyonKodu = intent.getStringExtra("lokasyonKodu");
        cariKodu = intent.getStringExtra("cariKodu");
        personelKodu = intent.getStringExtra("personelKodu");
        fisNo = intent.getIntExtra("fisNo", 0);
        acikDurum = intent.getIntExtra("acik", 0);
        kuver = intent.getIntExtra("kuver", 0);
        hesapTutar = intent.getFloatExtra("hesapTutar", 0);
        acilisTarihi = intent.getStringExtra("acilisTarihi");
        masaAcilisAdi = intent.getStringExtra("masaAcilisAdi");

        final ActionBar actionBar = getActionBar();
        // Tab navigation mode has to be set before tabs are added.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        pagerAdapter = new SectionsPagerAdapter(this, getFragmentManager());

        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new StockDatabase(actionBar));

        // Each tab's selection is delivered to onTabSelected, since this activity is the listener.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            actionBar.addTab(
                    actionBar.newTab()
                            .setTag(pagerAdapter.getSectionTitle(i))
                            .setText(pagerAdapter.getSectionTitle(i))
                            .setTabListener(this));
        }
        // The same three states that make OrderInfoFragment load the receipt's lines start on page
        // 0; any other state, including 0 when the extra is missing, opens page 1.
        if (acikDurum == 1 || acikDurum == 3 || acikDurum == 4) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }

        activeInstance = this;

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_frm_adisyon, menu);
        return true;
    }

    /**
     * The clear item asks before emptying the basket: the positive button goes to
     * ClearListClickListener in mode 0 and cancel does nothing. Without an adapter the item is
     * consumed with no dialog. Any other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.btnTemizle:

                basketAdapter = (ArrayAdapter) basketList.getAdapter();
                if (basketAdapter == null) {
                    return true;
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.temizle)
                        .setMessage("Sepetteki ürünler temizlensin mi ?")
                        .setNegativeButton(R.string.btnIptal, null)
                        .setPositiveButton(R.string.temizle, new ClearListClickListener(0));

                final AlertDialog alertDialog;
                (alertDialog = builder.create()).show();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * On every resume, rereads the service URL, minimum covers and landscape flag from
     * ParameterStore. It also rereads the user code and session token from the "Bilgiler"
     * preferences, where each keeps its in-memory value when the key is missing. The orientation
     * is then locked to match the flag.
     */
    @Override
    public void onResume() {
        super.onResume();

        ParameterStore p = new ParameterStore(this);
        Program.baseUrl = p.getStringParam("WSUrl");
        Program.minimumCovers = p.getMinimumCovers();
        Program.landscape = p.getBoolParam("Yatay");

        SharedPreferences sp = getSharedPreferences("Bilgiler", Context.MODE_PRIVATE);
        FrmAna.kullaniciKodu = sp.getString("KullaniciKodu", FrmAna.kullaniciKodu);
        Program.token = sp.getString("SessionID", Program.token);

        if (Program.landscape)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Attaches the page's fragment and moves the pager to it. Page 1 is refused while acikDurum is
     * 4: a beep and a toast, then both the pager and the tab bar go back to page 0. Selecting tab
     * 0 calls this method again with position 0.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

        fragmentTransaction.attach(pagerAdapter.getItem(tab.getPosition()));

        if (tab.getPosition() == 1) {
            if (acikDurum != 4) {
                viewPager.setCurrentItem(tab.getPosition());
            } else {
                // The generator is created for each refusal, plays the tone for 200 ms on the
                // alarm stream at volume 100 and is released once the tone has played.
                ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
                toneGenerator.startTone(93, 200);
                viewPager.postDelayed(toneGenerator::release, 200);

                Program.buildToast(this, getString(R.string.adisyonYazdirildigiIcinUrunEklenemez),
                        Toast.LENGTH_LONG, Gravity.CENTER).show();
                viewPager.setCurrentItem(0);
                getActionBar().selectTab(getActionBar().getTabAt(0));
            }
        } else {
            viewPager.setCurrentItem(tab.getPosition());
        }

    }

    /**
     * Nothing is done when a tab loses or regains selection; all page moves happen in
     * onTabSelected.
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /**
     * Needs an arguments Bundle: getArguments() returns null for a fragment created without
     * setArguments, and the reads in onCreate would then throw.
     */
    public static class PlaceholderFragment extends Fragment {

        public PlaceholderFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            int index = getArguments().getInt("someInt", 0);
            String title = getArguments().getString("someTitle");
        }
    }

    /**
     * Builds the page for the table's existing receipt. It fills static views with the table name,
     * staff, opening date, total and covers, enables buttons by permission, and wires them to
     * MainMenuClickListener modes 0 to 3. When acikDurum is 1, 3 or 4 a mode-0 ServerTask receives
     * the table code and receipt number.
     */
    public static class OrderInfoFragment extends Fragment {

        public static final int TAB_INDEX = 0;

        public OrderInfoFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // Inflated without attaching to the container, since the fragment manager adds the
            // returned view itself.
            tabOneView = inflater.inflate(R.layout.frmadisyonfragment1, container, false);
            // Keeps the soft keyboard hidden while this page shows.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            masaKoduText = tabOneView.findViewById(R.id.txtMasaKodu);
            TextView personelText = tabOneView.findViewById(R.id.txtPersonel);
            TextView acilisTarihiText = tabOneView.findViewById(R.id.lblAcilisTarihi);
            // A non-empty opening name wins over the table name.
            if (masaAcilisAdi != null && !masaAcilisAdi.isEmpty()) {
                masaKoduText.setText(masaAcilisAdi);
            } else {
                masaKoduText.setText(masaAdi);
            }
            personelText.setText(personelKodu);
            acilisTarihiText.setText(acilisTarihi);

            TextView genelToplamText = tabOneView.findViewById(R.id.txtGenelToplam);
            // Float.toString turns 125.5 into "125.5", which is followed by a space and
            // Program.currency.
            genelToplamText.setText(Float.toString(hesapTutar) + " " + Program.currency);
            TextView kuverText = tabOneView.findViewById(R.id.txtKuver);
            kuverText.setText(Integer.toString(kuver));

            Button btnMasaAdiDegistir = tabOneView.findViewById(R.id.btnMasaAdiDegistir);
            btnMasaAdiDegistir.setOnClickListener(new RenameTableListener(this));

            btnAdisyonYazdir = tabOneView.findViewById(R.id.btnAdisyonYazdir);
            btnAdisyonYazdir.setEnabled(FrmAna.session.permissions.printReceipt);

            btnMasaAktar = tabOneView.findViewById(R.id.btnMasaAktar);
            // Transfer needs acikDurum above 0 as well as the permission; otherwise the button
            // stays disabled whatever the permission says.
            if (acikDurum > 0) {
                btnMasaAktar.setEnabled(FrmAna.session.permissions.tableTransfer);
            } else {
                btnMasaAktar.setEnabled(false);
            }
            btnOdemeAl = tabOneView.findViewById(R.id.btnOdemeAl);
            btnOdemeAl.setEnabled(FrmAna.session.permissions.collection);
            btnOdemeAl.setOnClickListener(new MainMenuClickListener(this, 0));

            btnKuverEkle = tabOneView.findViewById(R.id.btnKuverEkle);

            btnMasaAktar.setOnClickListener(new MainMenuClickListener(this, 1));
            btnAdisyonYazdir.setOnClickListener(new MainMenuClickListener(this, 2));
            btnKuverEkle.setOnClickListener(new MainMenuClickListener(this, 3));

            orderDetailList = tabOneView.findViewById(R.id.lvSiparisDetay);
            heldHeaderLayout = tabOneView.findViewById(R.id.lnSiparisBekletilenBaslik);
            heldList = tabOneView.findViewById(R.id.lvSiparisBekletilen);

            // The task is created every time but executed only for states 1, 3 and 4, with the
            // table code first and the receipt number as text second.
            ServerTask detailTask = new ServerTask(getActivity(), 0);
            if (acikDurum == 1 || acikDurum == 3 || acikDurum == 4) {
                String fisNoText = fisNo.toString();
                detailTask.execute(new String[]{masaKodu, fisNoText});
            }

            // Held lines and detail lines share click mode 1.
            heldList.setOnItemClickListener(new OrderScreenItemClickListener(1));
            orderDetailList.setOnItemClickListener(new OrderScreenItemClickListener(1));


            return tabOneView;
        }

    }


    /**
     * Builds the basket page and handles the basket's context menu: remove a line, add or subtract
     * one with modifier amounts scaled to match, edit notes in a dialog, and toggle the hold mark.
     */
    public static class BasketFragment extends Fragment {

        public static final int TAB_INDEX = 0;

        public BasketFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Same requirement as PlaceholderFragment: without an arguments Bundle these reads
            // throw.
            int index = getArguments().getInt("someInt", 0);
            String tabInfo = getArguments().getString("someTitle");
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The menu belongs to basketList, which is registered in onCreateView.
            getActivity().getMenuInflater().inflate(R.menu.sepetcontextmenu, menu);
            super.onCreateContextMenu(menu, v, menuInfo);
        }

        @Override
        public boolean onContextItemSelected(MenuItem item) {

            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)
                    item.getMenuInfo();

            // info is null when the menu did not come from an adapter view; returning false lets
            // other handlers take the item.
            if (info == null) {
                return false;
            }
            // Reloaded because addItemToBasket replaces basketList's adapter with each added line.
            basketAdapter = (ArrayAdapter) basketList.getAdapter();

            int id = item.getItemId();
            int i;

            if (id == R.id.delSepetItem) {
                // Removes the long-pressed row through the adapter so the list refreshes.
                basketAdapter.remove(basketAdapter.getItem(info.position));
                Program.makeToast(getActivity(), R.string.secilenUrunSilindi, Toast.LENGTH_LONG).show();
                return true;
            }
            // Adds 1 to quantity. Each modifier's BilesenMiktar keeps its ratio to quantity, and the ratio
            // is taken before the change. A BilesenMiktar of 10 on 2 gives a ratio of 5, and after the step
            // 3 × 5 = 15.
            if (id == R.id.artirSepetItem) {
                if (basketAdapter.getItem(info.position) instanceof OrderLine) {
                    OrderLine item1 = (OrderLine) basketAdapter.getItem(info.position);
                    for (StokAciklamalari c : item1.modifiers) {
                        float oran = c.BilesenMiktar / item1.quantity;
                        c.BilesenMiktar = (item1.quantity + 1) * oran;
                    }
                    item1.quantity += 1;
                    basketAdapter.notifyDataSetChanged();
                }
                return true;
            }
            // Subtracting is allowed only above 1; at 1 a toast refuses. A BilesenMiktar of 15 on
            // 3 gives a ratio of 5, and 2 × 5 = 10 after the step.
            if (id == R.id.azaltSepetItem) {
                if (basketAdapter.getItem(info.position) instanceof OrderLine) {
                    OrderLine item1 = (OrderLine) basketAdapter.getItem(info.position);
                    if (item1.quantity > 1) {
                        for (StokAciklamalari c : item1.modifiers) {
                            float oran = c.BilesenMiktar / item1.quantity;
                            c.BilesenMiktar = (item1.quantity - 1) * oran;
                        }
                        item1.quantity -= 1;
                        basketAdapter.notifyDataSetChanged();
                    } else {
                        Program.makeToast(getActivity(), R.string.miktarDahaFazlaAzaltilamaz, Toast.LENGTH_LONG).show();
                    }
                }
                return true;
            }
            // Opens a full-width notes dialog for the line. It loads the note options for the
            // product and its category, sorts them into three grids by type, checks the ones
            // already on the line, and fills the free text field with the line's note.
            if (id == R.id.aciklamaSepetItem) {
                if (basketAdapter.getItem(info.position) instanceof OrderLine) {
                    final OrderLine item1 = (OrderLine) basketAdapter.getItem(info.position);
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(R.layout.sepeturunozellikler);
                    dialog.setTitle(getString(R.string.urunAdi) + ": " + item1.name);

                    // Copies the window's current attributes and only widens them, so the dialog
                    // spans the screen width with its height wrapped to content.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = dialog.getWindow();
                    lp.copyFrom(window.getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialog.getWindow().setAttributes(lp);

                    String stokKodu = item1.productCode;
                    ArrayList<StokAciklamalari> stokAciklamalari = new ArrayList<>();
                    // Matches options tied to this stock code plus those tied to its category,
                    // found by the subquery; the same code is bound twice, once per placeholder.
                    // Results are sorted by SiraNo, then by text.
                    String stringSql = "SELECT * FROM StokAciklamalari WHERE StokKodu = ?"
                            + " OR KategoriKodu = (SELECT KategoriKodu FROM Stoklar WHERE Kodu = ?"
                            + ") ORDER BY SiraNo ASC, Aciklama ASC";

                    try {
                        Cursor cursor = StockDatabase.database.rawQuery(stringSql,
                                new String[]{String.valueOf(stokKodu), String.valueOf(stokKodu)});
                        // Zero rows leave the list empty; a failure is printed and the dialog
                        // still opens with empty grids.
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            do {
                                stokAciklamalari.add(
                                        new StokAciklamalari(cursor.getInt(cursor.getColumnIndex("ID")),
                                                cursor.getString(cursor.getColumnIndex("StokKodu")),
                                                cursor.getString(cursor.getColumnIndex("KategoriKodu")),
                                                cursor.getString(cursor.getColumnIndex("Aciklama")),
                                                cursor.getString(cursor.getColumnIndex("Tipi")),
                                                cursor.getString(cursor.getColumnIndex("BilesenStokKodu")),
                                                cursor.getString(cursor.getColumnIndex("BilesenBirimKodu")),
                                                cursor.getFloat(cursor.getColumnIndex("BilesenMiktar")),
                                                cursor.getFloat(cursor.getColumnIndex("BilesenFiyat")),
                                                cursor.getFloat(cursor.getColumnIndex("KdvOrani")),
                                                cursor.getInt(cursor.getColumnIndex("SiraNo"))));
                            } while (cursor.moveToNext());
                        }
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    } catch (Exception es) {
                        es.printStackTrace();
                    }

                    GridView tamAciklamalar = dialog.findViewById(R.id.lvStokAciklamalari);
                    GridView ekAciklamalar = dialog.findViewById(R.id.lvStokAciklamalariEkler);
                    GridView yokAciklamalar = dialog.findViewById(R.id.lvStokAciklamalariYoklar);
                    ListItem listItem;

                    // With no options none of the grids gets an adapter and their heights stay as
                    // laid out.
                    if (!stokAciklamalari.isEmpty()) {

                        ArrayList<ListItem> tamAciklamalarDizi = new ArrayList<>(),
                                ekAciklamalarDizi = new ArrayList<>(), yokAciklamalarDizi = new ArrayList<>();

                        tamAciklamalarDizi.clear();
                        for (i = 0; i < stokAciklamalari.size(); i++) {
                            listItem = new ListItem();
                            StokAciklamalari stokAciklama = stokAciklamalari.get(i);
                            listItem.title = stokAciklama.Aciklama;
                            listItem.tag = stokAciklama;
                            // Mark notes already attached to this basket line
                            for (StokAciklamalari s2 : item1.modifiers) {
                                // Compared by ID against the modifiers already on the line, so
                                // reopening the dialog shows earlier picks as checked.
                                if (s2.ID == stokAciklama.ID) {
                                    listItem.checked = true;
                                }
                            }

                            String tip2 = stokAciklama.Tipi;
                            // The literal comes first, so a null Tipi falls through to the gray
                            // group; "YOKLAR" is shown red, "EKLER" green, and every other value
                            // gray in a plain ItemListAdapter.
                            if ("YOKLAR".equals(tip2)) {
                                listItem.textColor = Color.WHITE;
                                listItem.backgroundColor = Color.RED;
                                yokAciklamalarDizi.add(listItem);
                            } else if ("EKLER".equals(tip2)) {
                                listItem.textColor = Color.WHITE;
                                listItem.backgroundColor = Color.argb(255, 51, 153, 51);
                                ekAciklamalarDizi.add(listItem);
                            } else {
                                listItem.textColor = Color.BLACK;
                                listItem.backgroundColor = Color.GRAY;
                                tamAciklamalarDizi.add(listItem);
                            }
                        }

                        ItemListAdapter itemListAdapter = new ItemListAdapter(activeInstance, tamAciklamalarDizi);
                        tamAciklamalar.setAdapter(itemListAdapter);

                        CheckableItemAdapter checkableItemAdapter = new CheckableItemAdapter(activeInstance, ekAciklamalarDizi);
                        ekAciklamalar.setAdapter(checkableItemAdapter);

                        CheckableItemAdapter checkableItemAdapter2 = new CheckableItemAdapter(activeInstance, yokAciklamalarDizi);
                        yokAciklamalar.setAdapter(checkableItemAdapter2);

                        // fitGridHeight reads item 0, so only grids with items are resized.
                        if (itemListAdapter.getCount() > 0)
                            fitGridHeight(tamAciklamalar);
                        if (checkableItemAdapter.getCount() > 0)
                            fitGridHeight(ekAciklamalar);
                        if (checkableItemAdapter2.getCount() > 0)
                            fitGridHeight(yokAciklamalar);
                    }

                    final EditText txtAciklama = dialog.findViewById(R.id.txtAciklama);
                    Button buttonSil = dialog.findViewById(R.id.btnTemizle);
                    Button buttonOk = dialog.findViewById(R.id.btnTamam);
                    Button buttonCancel = dialog.findViewById(R.id.btnIptal);
                    // The same three grids are fetched again as final locals for the listeners set
                    // after show.
                    final GridView lvTamAciklamalar = dialog.findViewById(R.id.lvStokAciklamalari);
                    final GridView lvEkAciklamalar = dialog.findViewById(R.id.lvStokAciklamalariEkler);
                    final GridView lvYokAciklamalar = dialog.findViewById(R.id.lvStokAciklamalariYoklar);


                    txtAciklama.setHint(R.string.aciklamaGiriniz);
                    // The free text field starts with the line's current note text, so
                    // confirming without edits keeps it.
                    txtAciklama.setText(item1.note);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    buttonSil.setOnClickListener(new ClearTextClickListener(txtAciklama));
                    buttonCancel.setOnClickListener(new DismissClickListener(dialog));
                    // Confirm is given the line, the text field and the EKLER and YOKLAR grids,
                    // but not the gray grid.
                    buttonOk.setOnClickListener(new SelectionConfirmListener(item1, txtAciklama, lvEkAciklamalar, lvYokAciklamalar, dialog));

                    dialog.show();
                    // Each grid gets its own click listener, all bound to the same free text
                    // field.
                    lvTamAciklamalar.setOnItemClickListener(new ItemAppendClickListener(txtAciklama));
                    lvEkAciklamalar.setOnItemClickListener(new ItemAppendFallbackClickListener(txtAciklama));
                    lvYokAciklamalar.setOnItemClickListener(new ItemAppendEmptyCheckListener(txtAciklama));

                }
                return true;
            }
            // The hold mark lives in movementCode, which switches between "BEKLET" and an empty
            // string.
            if (id == R.id.bekletSepetItem) {
                if (basketAdapter.getItem(info.position) instanceof OrderLine) {
                    OrderLine item1 = (OrderLine) basketAdapter.getItem(info.position);
                    // Toggle the hold mark of the basket line
                    if (item1.movementCode == "BEKLET") {
                        item1.movementCode = "";
                    } else {
                        item1.movementCode = "BEKLET";
                    }
                    basketAdapter.notifyDataSetChanged();
                }
                return true;
            }

            return super.onContextItemSelected(item);
        }

        /**
         * Builds the basket page. The order matters: categoryGrid must be assigned before
         * loadCategories posts to it, and the portion buttons must exist before addItemToBasket
         * reads them. It also wires the quantity field, quick quantity buttons, send button and
         * search watcher.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            tabTwoView = inflater.inflate(R.layout.frmadisyonfragment2, container, false);
            // Decoded into static fields on every view creation.
            masaMusaitBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.masamusait);
            backBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btngeri);
            encokSatanlarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btnencoksatanlar);

            categoryGrid = tabTwoView.findViewById(R.id.gvKategoriler);
            productGrid = tabTwoView.findViewById(R.id.gvUrunler);

            searchEditText = tabTwoView.findViewById(R.id.txtArama);

            basketList = tabTwoView.findViewById(R.id.lvSepet);
            // Registering lets a long press on a basket row open the context menu handled by
            // onContextItemSelected.
            registerForContextMenu(basketList);

            // Loads the root level; this works only because categoryGrid was assigned just above.
            loadCategories("");

            btnTam = tabTwoView.findViewById(R.id.btnTam);
            btnYarim = tabTwoView.findViewById(R.id.btnYarim);
            btnBucuk = tabTwoView.findViewById(R.id.btnBucuk);
            btnDuble = tabTwoView.findViewById(R.id.btnDuble);

            // A portion with no unit code configured is disabled, so the user cannot choose a
            // portion that has no unit.
            if (Program.posSettings.halfUnitCode.isEmpty()) {
                btnYarim.setEnabled(false);
            }
            if (Program.posSettings.oneAndHalfUnitCode.isEmpty()) {
                btnBucuk.setEnabled(false);
            }
            if (Program.posSettings.doubleUnitCode.isEmpty()) {
                btnDuble.setEnabled(false);
            }

            // Basket taps use click mode 2 and category taps mode 3.
            basketList.setOnItemClickListener(new OrderScreenItemClickListener(2));

            categoryGrid.setOnItemClickListener(new OrderScreenItemClickListener(3));

            final EditText txtMiktar = tabTwoView.findViewById(R.id.txtMiktar);
            Button btnBir = tabTwoView.findViewById(R.id.btnBir);
            Button btnIki = tabTwoView.findViewById(R.id.btnIki);
            Button btnUc = tabTwoView.findViewById(R.id.btnUc);
            Button btnDort = tabTwoView.findViewById(R.id.btnDort);
            Button btnBes = tabTwoView.findViewById(R.id.btnBes);

            btnGonder = tabTwoView.findViewById(R.id.btnGonder);

            txtMiktar.setSingleLine(true);
            // Phone input gives a dial keypad for typing the quantity.
            txtMiktar.setRawInputType(InputType.TYPE_CLASS_PHONE);
            txtMiktar.setRawInputType(InputType.TYPE_CLASS_PHONE);
            // Selecting all on focus lets a new quantity replace the old one without deleting
            // first.
            txtMiktar.setSelectAllOnFocus(true);
            txtMiktar.setOnFocusChangeListener(new FocusSelectAllListener());

            // The five quick buttons pass indices 0 to 4 to QuickQuantityListener together with
            // the quantity field.
            btnBir.setOnClickListener(new QuickQuantityListener(txtMiktar, 0));
            btnIki.setOnClickListener(new QuickQuantityListener(txtMiktar, 1));
            btnUc.setOnClickListener(new QuickQuantityListener(txtMiktar, 2));
            btnDort.setOnClickListener(new QuickQuantityListener(txtMiktar, 3));
            btnBes.setOnClickListener(new QuickQuantityListener(txtMiktar, 4));

            // The send button uses the SEND_ORDER action of SendOrCloseClickListener.
            btnGonder.setOnClickListener(new SendOrCloseClickListener(this, SendOrCloseClickListener.SEND_ORDER));

            searchEditText.addTextChangedListener(new FilterTextWatcher());

            return tabTwoView;
        }
    }


}

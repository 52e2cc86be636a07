/*
 * Binds list rows in one of two modes fixed at construction. Mode 1 shows an order row for each
 * ListItem wrapping a BasketLine, tints it with its stock category's background from
 * StockDatabase, and nests a mode 0 DetailAdapter over the line's children inside a ListView
 * stretched to show every child. Mode 0 shows the time, quantity and description of each child
 * BasketLine. Each mode inflates its own layout and stores its own holder type in the view tag, so
 * both modes rely on recycled views coming only from the same adapter.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import app.listeners.OrderActionClickListener;
import app.model.BasketLine;
import stockdb.StockDatabase;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

/**
 * This Adapter is used for 2 different cases both used to fill ListViews.
 */
public final class DetailAdapter extends ArrayAdapter<Object> {

    /**
     * The constructor maps 1 to the order-row layout and any other value to the detail-row layout;
     * order rows build their nested lists with 0.
     */
    public final int mode;
    public final Context context;
    public final int layoutId;

    /**
     * Constructor of DetailAdapter class.
     * @param context Activity reference of caller
     * @param objects ArrayList that contains list items in it
     * @param mode 1 for order rows, any other value for the detail rows under them
     */
    public DetailAdapter(Context context, ArrayList objects, int mode) {
        super(context, mode == 1 ? R.layout.siparisdetay : R.layout.siparisdetayalt, objects);
        this.mode = mode;

        switch (mode) {
            case 1:
                layoutId = R.layout.siparisdetay;

                break;

            default:
                layoutId = R.layout.siparisdetayalt;
        }

        this.context = context;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        switch (mode) {
            case 0:
                DetailViewHolder detailHolder;

                if (convertView == null) {
                    LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
                    convertView = layoutInflater.inflate(layoutId, parent, false);
                    detailHolder = new DetailViewHolder();
                    detailHolder.date = convertView.findViewById(R.id.lblTarih);
                    detailHolder.quantity = convertView.findViewById(R.id.lblMiktar);
                    detailHolder.description = convertView.findViewById(R.id.lblAciklama);
                    convertView.setTag(detailHolder);
                } else {
                    detailHolder = (DetailViewHolder) convertView.getTag();
                }

                // Detail rows show seconds (HH:mm:ss), whereas CancelAdapter rows show only hours
                // and minutes.
                if (getItem(position) instanceof BasketLine) {
                    BasketLine item = (BasketLine) getItem(position);
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    String date = sdf.format(item.date);
                    detailHolder.date.setText(date);
                    detailHolder.quantity.setText(String.format("%." + Integer.toString(Program.posSettings.checkQuantityDecimals) + "f", item.quantity));
                    detailHolder.description.setText(item.description);
                }

                return convertView;

            default:
                RowViewHolder rowHolder;

                if (convertView == null) {
                    LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
                    convertView = layoutInflater.inflate(layoutId, parent, false);
                    rowHolder = new RowViewHolder();
                    rowHolder.rowLayout = convertView.findViewById(R.id.lnSatir);
                    rowHolder.codeView = convertView.findViewById(R.id.lblStokKodu);
                    rowHolder.nameView = convertView.findViewById(R.id.lblStokAdi);
                    rowHolder.quantityView = convertView.findViewById(R.id.lblMiktar);
                    rowHolder.priceView = convertView.findViewById(R.id.lblFiyat);
                    rowHolder.totalView = convertView.findViewById(R.id.lblGenelToplam);
                    convertView.setTag(rowHolder);
                } else {
                    rowHolder = (RowViewHolder) convertView.getTag();
                }

                if (getItem(position) instanceof ListItem) {
                    // Order rows need a ListItem whose tag is a BasketLine; any other tag throws
                    // ClassCastException.
                    BasketLine item = (BasketLine) ((ListItem) getItem(position)).tag;
                    // The row stays transparent when the stock has no category row or the query
                    // fails, so it shows no tint in those cases.
                    int color = Color.TRANSPARENT;
                    LinearLayout rowLayout = rowHolder.rowLayout;
                    String query = "SELECT Arkaplan FROM Kategoriler K INNER JOIN Stoklar S ON K.Kodu = S.KategoriKodu WHERE S.Kodu = ?";

                    // The try-with-resources block closes the cursor even when reading fails; only
                    // the first matching category's Arkaplan value is used, read as an int color.
                    try (Cursor cursor = StockDatabase.database.rawQuery(query, new String[]{item.stockCode})) {
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            color = cursor.getInt(0);
                        }
                    } catch (Exception ex) {
                        Log.e("Kategori Arkaplan", ex.getMessage());
                    }

                    rowLayout.setBackgroundColor(color);
                    rowHolder.codeView.setText(item.stockCode);
                    // Free lines get the localized "free" prefix, and BEKLET lines repeat the
                    // code, e.g. "BEKLET - name".
                    rowHolder.nameView.setText((item.free ? context.getString(R.string.ucretsiz) + " - " : "") + (item.movementCode.equals("BEKLET") ? item.movementCode + " - " : "") + item.stockName);
                    // Quantity and unit price each use their own decimal setting, while the total
                    // always has two decimals, e.g. 3 × 2.5 gives 7.50.
                    rowHolder.quantityView.setText(String.format("%." + Program.posSettings.checkQuantityDecimals + "f", item.quantity));
                    rowHolder.priceView.setText(String.format("%." + Program.posSettings.checkPriceDecimals + "f", item.unitPrice));
                    rowHolder.totalView.setText(String.format("%.2f", item.unitPrice * item.quantity));
                    // The nested list is looked up on every bind because the holder does not cache
                    // it, and it gets a fresh adapter over this line's children each time.
                    ListView lvSatirDetay = convertView.findViewById(R.id.lvSatirDetay);
                    lvSatirDetay.setAdapter(new DetailAdapter(context, item.children, 0));
                    // The size fix has to run after setAdapter, because fixListViewSize measures
                    // through the list's adapter.
                    fixListViewSize(lvSatirDetay);
                    // A tap on the whole order row goes to OrderActionClickListener in mode 2 with
                    // this line.
                    convertView.setOnClickListener(new OrderActionClickListener(this, item, 2));
                }

                return convertView;
        }
    }

    /**
     * Sets the height of the supplied {@link ListView} to fit all its rows,
     * measured from the first row.
     *
     * @param listView The ListView reference
     */
    private void fixListViewSize(ListView listView) {
        // Without this, a ListView nested in a row would not size itself to its content, so its
        // height is set explicitly.
        Adapter mAdapter = listView.getAdapter();

        if (mAdapter == null)
            return;

        int totalHeight = 0;

        // The first row is measured with unspecified specs (0, 0) and its height is multiplied by
        // the row count, e.g. 40 px × 3 children = 120 px, which fits only when all rows have the
        // same height.
        View mView = mAdapter.getView(0, null, listView);
        mView.measure(0, 0);
        totalHeight = mView.getMeasuredHeight() * mAdapter.getCount();
        // Set list height
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        lp.height = totalHeight;
        listView.setLayoutParams(lp);
    }
}

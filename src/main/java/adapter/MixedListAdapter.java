/*
 * Renders three kinds of rows, chosen by mode: priced products for mode 0, cart order lines for
 * mode 1, and payment entries for every other mode. The FrmOdemeAl constructor fixes mode 2 with
 * the payment layout. The other constructor picks the cart layout for mode 1 and the product
 * layout otherwise. getView inflates a row only when none is recycled, keeps the mode's holder in
 * the row tag, and fills it from getItem, which reads the list given to ArrayAdapter. Numbers are
 * shown with two fixed decimals, with Float.toString, or with decimal counts from
 * Program.posSettings.
 */
package adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.model.AccountEntry;
import tr.com.torratra.bistro.Tables.StokAciklamalari;
import app.model.OrderLine;
import app.model.Product;
import tr.com.torratra.bistro.FrmOdemeAl;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

/**
 * Multi-purpose list adapter that renders product, cart and payment rows.
 */
public final class MixedListAdapter extends ArrayAdapter {

    /**
     * Set once in a constructor to match mode, so recycled rows carry the holder type that
     * getView's branch for this adapter expects.
     */
    public final int layoutId;
    public final Activity activity;
    public final int mode;

    /**
     * Items must be ListItem objects whose tag is an AccountEntry for the payment rows to be
     * filled.
     */
    public MixedListAdapter(FrmOdemeAl activity, ArrayList<ListItem> items) {
        super(activity, R.layout.lvodemelist, items);
        mode = 2;
        layoutId = R.layout.lvodemelist;
        this.activity = activity;
    }

    /**
     * mode also selects the layout: 1 picks the cart layout, any other value the
     * product layout.
     */
    public MixedListAdapter(int mode, Activity activity, ArrayList items) {
        // super must be called first, so the layout is chosen inline here and again in the switch
        // below. The two choices must stay in agreement.
        super(activity, mode == 1 ? R.layout.sepetlist : R.layout.lvalturunler, items);
        this.mode = mode;
        this.activity = activity;
        switch (mode) {
            case 1:
                layoutId = R.layout.sepetlist;
                break;

            default:
                layoutId = R.layout.lvalturunler;
                break;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        CartItemHolder cartHolder = null;
        PaymentRowHolder paymentHolder = null;
        StockItemHolder stockHolder = null;


        switch (mode) {
            // The default label is listed first, but cases 1 and 0 below still take their own
            // values. Every other mode, including 2, lands here.
            default:
                if (row == null) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    row = inflater.inflate(layoutId, parent, false);

                    paymentHolder = new PaymentRowHolder();
                    paymentHolder.idView = row.findViewById(R.id.txtOdemeID);
                    paymentHolder.typeView = row.findViewById(R.id.txtOdemeTipi);
                    paymentHolder.amountView = row.findViewById(R.id.txtTutar);

                    row.setTag(paymentHolder);
                } else {
                    paymentHolder = (PaymentRowHolder) row.getTag();
                }

                if (getItem(position) instanceof ListItem) {
                    ListItem item = (ListItem) getItem(position);
                    AccountEntry odeme = (AccountEntry) item.tag;

                    // The entry's id, payment type and credit are shown. The credit uses two
                    // decimals in the default locale; e.g. 40 shows as 40.00.
                    paymentHolder.idView.setText(odeme.id.toString());
                    paymentHolder.typeView.setText(odeme.paymentType);
                    paymentHolder.amountView.setText(String.format("%.2f", odeme.credit));
                }
                break;

            case 1:
                if (row == null) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    row = inflater.inflate(layoutId, parent, false);

                    cartHolder = new CartItemHolder();
                    cartHolder.stockCodeView = row.findViewById(R.id.lblStokKodu);
                    cartHolder.stockNameView = row.findViewById(R.id.lblStokAdi);
                    cartHolder.priceView = row.findViewById(R.id.lblFiyat);
                    cartHolder.quantityView = row.findViewById(R.id.lblMiktar);
                    cartHolder.descriptionView = row.findViewById(R.id.lblAciklama);
                    TextView introView = row.findViewById(R.id.lblAciklamaGirizgah);

                    row.setTag(cartHolder);
                } else {
                    cartHolder = (CartItemHolder) row.getTag();
                }

                // In cart mode each item must be an OrderLine, or this cast throws.
                OrderLine orderLine = (OrderLine) getItem(position);

                // The description starts with the note, and extras and removals are then
                // appended as separate blocks.
                String modifierDesc = orderLine.note;

                ArrayList<StokAciklamalari> modifiers = orderLine.modifiers;
                String extrasDesc = "";
                int addCounter = 0;

                String removalsDesc = "";
                int remCounter = 0;

                // Only the type strings EKLER and YOKLAR, matched exactly, add lines. Each block's
                // header is written when its first entry is seen, and each entry is indented four
                // spaces and ends with a newline.
                for (StokAciklamalari modifier : modifiers) {
                    String kayitTipi = modifier.Tipi;
                    String urunAdi = modifier.Aciklama;
                    if ("EKLER".equals(kayitTipi)) {
                        if (addCounter == 0) {
                            extrasDesc = "Ekler:\n";
                        }
                        extrasDesc += "    " + Float.toString(modifier.BilesenMiktar) + " " + urunAdi + "\n";
                        addCounter++;
                    } else if ("YOKLAR".equals(kayitTipi)) {
                        if (remCounter == 0) {
                            removalsDesc = "Yoklar:\n";
                        }
                        // Removal amounts are negated for display; e.g. a stored -1.0 shows as
                        // 1.0.
                        removalsDesc += "    " + Float.toString(modifier.BilesenMiktar * -1) + " " + urunAdi + "\n";
                        remCounter++;
                    }
                }

                // A newline separates a block from any text before it. For example, note "N" plus
                // one extra of amount 1.0 named "A" gives "N\nEkler:\n    1.0 A\n". Because the
                // extras block already ends in a newline, a following removals block comes after a
                // blank line.
                if (addCounter > 0) {
                    if (!"".equals(modifierDesc)) {
                        modifierDesc += "\n" + extrasDesc;
                    } else {
                        modifierDesc += extrasDesc;
                    }
                }

                if (remCounter > 0) {
                    if (!"".equals(modifierDesc)) {
                        modifierDesc = modifierDesc + "\n" + removalsDesc;
                    } else {
                        modifierDesc += removalsDesc;
                    }
                }

                float price = orderLine.price;
                // modPrice sums BilesenFiyat over every modifier, extras and removals alike. The
                // shown price is price plus that sum; e.g. price 10 with modifier prices 2.5 and 0
                // shows "12.5" through Float.toString.
                float modPrice = 0.0F;
                // add the extra prices of the modifier items
                if (modifiers != null) {
                    for (StokAciklamalari modifier : modifiers) {
                        modPrice += modifier.BilesenFiyat;
                    }
                }

                cartHolder.stockCodeView.setText(orderLine.productCode);
                // The name gets "BEKLET - " when movementCode is BEKLET in any case, then the unit code
                // plus " - " unless it equals baseUnitCode ignoring case; e.g. unit code X and
                // name Y give "X - Y".
                cartHolder.stockNameView.setText((orderLine.movementCode.equalsIgnoreCase("BEKLET")
                        ? "BEKLET"
                        + " - "
                        : "")
                        + (!orderLine.baseUnitCode
                        .equalsIgnoreCase(orderLine.unitCode)
                        ? orderLine.unitCode
                        + " - "
                        : "")
                        + orderLine.name);
                cartHolder.priceView.setText(Float.toString(modPrice + price));
                cartHolder.quantityView.setText(orderLine.quantity.toString());
                cartHolder.descriptionView.setText(modifierDesc);


                break;

            case 0:
                if (row == null) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    row = inflater.inflate(layoutId, parent, false);

                    stockHolder = new StockItemHolder();
                    stockHolder.nameView = row.findViewById(R.id.txtStokAdi);
                    stockHolder.priceView = row.findViewById(R.id.txtFiyat);

                    row.setTag(stockHolder);
                } else {
                    stockHolder = (StockItemHolder) row.getTag();
                }

                // Items that are not Product objects leave the row's name, price, colour and
                // enabled state as they were.
                if (getItem(position) instanceof Product) {
                    Product product = (Product) getItem(position);

                    // Inactive or sales-stopped products get a red, disabled row; the others an
                    // enabled row with no colour, also when it is recycled from a red one.
                    if (!product.active || product.salesStopped) {
                        row.setBackgroundColor(Color.RED);
                        row.setEnabled(false);
                    } else {
                        row.setBackgroundColor(Color.TRANSPARENT);
                        row.setEnabled(true);
                    }
                    stockHolder.nameView.setText(product.name);

                    // The price follows posSettings's price decimals in the default locale; e.g.
                    // priceDecimals 2 shows 5 as 5.00.
                    stockHolder.priceView.setText(String.format("%." + Integer.toString(Program.posSettings.checkPriceDecimals) + "f", product.price));
                }
        }

        return row;
    }
}

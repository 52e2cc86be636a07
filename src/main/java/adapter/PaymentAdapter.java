/*
 * Lists basket lines for the payment screen, one row per ListItem whose tag is a BasketLine. Each
 * row shows code, name, quantity, unit price and line total beside a checkbox. Ticking the box
 * writes into the item and asks FrmOdemeAl to recompute the selected total through
 * CheckChangeListener mode 1. Tapping the row hands the adapter and item to
 * OrderActionClickListener with mode 3. Rows are recycled through a CheckedRowHolder kept in the
 * row tag.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import app.listeners.OrderActionClickListener;
import app.model.BasketLine;
import tr.com.torratra.bistro.FrmOdemeAl;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

/**
 * Checkbox stock-list adapter used by the payment screen.
 */
public final class PaymentAdapter extends ArrayAdapter {

    public final int layoutId;
    public final FrmOdemeAl activity;

    public PaymentAdapter(FrmOdemeAl activity, ArrayList<ListItem> items) {
        super(activity, R.layout.lvodemestoklar, items);
        layoutId = R.layout.lvodemestoklar;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        CheckedRowHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(layoutId, parent, false);

            holder = new CheckedRowHolder();
            holder.checkBox = row
                    .findViewById(R.id.chkUrun);
            holder.stockCodeView = row
                    .findViewById(R.id.txtStokKodu);
            holder.stockNameView = row
                    .findViewById(R.id.txtStokAdi);
            holder.quantityView = row
                    .findViewById(R.id.txtMiktar);
            holder.priceView = row
                    .findViewById(R.id.txtFiyat);
            holder.totalView = row
                    .findViewById(R.id.txtGenelToplam);

            row.setTag(holder);
        } else {
            holder = (CheckedRowHolder) row.getTag();
        }

        if (getItem(position) instanceof ListItem) {
            ListItem item = (ListItem) getItem(position);
            BasketLine movement = (BasketLine) item.tag;

            holder.stockCodeView.setText(movement.stockCode);
            holder.stockNameView.setText(movement.stockName);
            // Decimal places come from posSettings settings and use the default locale; e.g.
            // quantityDecimals 3 builds "%.3f", so 2.5 shows as 2.500.
            holder.quantityView.setText(String.format("%." + Integer.toString(Program.posSettings.checkQuantityDecimals) + "f", movement.quantity));
            holder.priceView.setText(String.format("%." + Integer.toString(Program.posSettings.checkPriceDecimals) + "f", movement.unitPrice));
            // The line total is quantity times unit price, shown with the price decimals; e.g.
            // quantity 2 and unit price 3.5 with priceDecimals 2 show 7.00.
            holder.totalView.setText(String.format("%." + Integer.toString(Program.posSettings.checkPriceDecimals) + "f", movement.quantity * movement.unitPrice));

            // The checkbox tag holds the row position, not the item.
            holder.checkBox.setTag(position);
            // The new listener is attached before setChecked, so a recycled row's previous
            // listener never sees this item's state. If the box's state changes here, the new
            // listener fires and the screen's selected total is recomputed.
            holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, item, 1));

            row.setOnClickListener(new OrderActionClickListener(this, item, 3));

            holder.checkBox.setChecked(item.checked);

        }

        return row;
    }
}

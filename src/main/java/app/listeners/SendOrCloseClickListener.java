/*
 * Sends the order screen's basket to the server or closes the payment screen, depending on the
 * mode fixed at construction. In send mode it checks the network and the server connection and
 * turns each basket line into a StockMovement. It adds one movement per modifier that names a
 * component stock code, then wraps all of them in an Order for BillSaveTask. Table, receipt,
 * location, account, staff and warehouse values come from static fields of FrmAdisyonActivity and
 * FrmAna, so they must be set before the button is tapped.
 */
package app.listeners;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;

import app.model.Order;
import tr.com.torratra.bistro.Tables.StokAciklamalari;
import app.model.OrderLine;
import app.model.StockMovement;
import app.bill.tasks.BillSaveTask;
import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.FrmAna;
import tr.com.torratra.bistro.FrmMasalar;
import tr.com.torratra.bistro.FrmOdemeAl;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

/**
 * Click listener with two modes:
 *  - {@link #SEND_ORDER}: sends the basket of the order screen as a new order — builds the lines
 *    of the basket items and their modifiers, then fires {@link BillSaveTask}.
 *  - any other mode: closes the payment screen.
 */
public final class SendOrCloseClickListener implements View.OnClickListener {

    /** Selects which action this instance performs. */
    public static final int SEND_ORDER = 0;

    public final int mode;
    public final Object target;

    /**
     * The type of target must match mode: a BasketFragment for SEND_ORDER, an FrmOdemeAl for any
     * other value. Otherwise the cast in onClick throws.
     */
    public SendOrCloseClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case SEND_ORDER: {
                // Verify the server is reachable. If not, show an error and do not send the order.
                final FrmAdisyonActivity.BasketFragment fragment = (FrmAdisyonActivity.BasketFragment) target;
                // A failed network check or FrmMasalar.connected being false stops here with a
                // centered toast naming the base URL; nothing is built or sent.
                if (!FrmAdisyonActivity.isNetworkAvailable() || !FrmMasalar.connected) {
                    Program.buildToast(fragment.getActivity(), fragment.getString(R.string.baglantiKurulamiyor) + " "
                            + Program.baseUrl, Toast.LENGTH_LONG, Gravity.CENTER).show();
                } else {
                    ArrayList<StockMovement> stockMovements = new ArrayList<>();
                    for (int i = 0; i < FrmAdisyonActivity.basketItems.size(); i++) {
                        // Each basket entry must be an OrderLine, otherwise the cast throws.
                        OrderLine mainItem = (OrderLine) FrmAdisyonActivity.basketItems.get(i);
                        StockMovement stMainItem = new StockMovement();
                        // Modifier lines reuse this id as their lineId and as their parentId,
                        // which links them to this line.
                        stMainItem.lineId = mainItem.id;
                        stMainItem.branchCode = mainItem.branchCode;
                        stMainItem.stockCode = mainItem.productCode;
                        stMainItem.tableCode = FrmAdisyonActivity.masaKodu;
                        stMainItem.receiptNo = FrmAdisyonActivity.fisNo;
                        stMainItem.locationCode = FrmAdisyonActivity.lokasyonKodu;
                        stMainItem.warehouseCode = FrmAna.session.warehouseCode;
                        stMainItem.staffCode = FrmAna.kullaniciKodu;
                        stMainItem.note = mainItem.note;
                        stMainItem.unitCode = mainItem.unitCode;
                        stMainItem.price = mainItem.price;
                        stMainItem.quantity = mainItem.quantity;
                        // Prices are always flagged as tax-included, for main lines and modifier
                        // lines alike.
                        stMainItem.taxIncluded = 1;
                        stMainItem.taxRate = mainItem.taxRate;
                        stMainItem.accountCode = FrmAdisyonActivity.cariKodu;
                        stMainItem.date = new Date();
                        // -1 marks a top-level line; modifier lines instead carry the main line's
                        // id as parentId.
                        stMainItem.parentId = -1;
                        stMainItem.movementCode = mainItem.movementCode;
                        // add each modifier as its own line linked to the parent line
                        for (int j = 0; j < mainItem.modifiers.size(); j++) {
                            StokAciklamalari subItem = (StokAciklamalari) mainItem.modifiers.get(j);
                            // Modifiers with an empty component stock code produce no movement;
                            // only those naming a stock become lines.
                            if (!"".equals(subItem.BilesenStokKodu)) {
                                StockMovement stSubItem = new StockMovement();
                                stSubItem.lineId = mainItem.id;
                                stSubItem.stockCode = subItem.BilesenStokKodu;
                                stSubItem.tableCode = FrmAdisyonActivity.masaKodu;
                                stSubItem.receiptNo = FrmAdisyonActivity.fisNo;
                                stSubItem.locationCode = FrmAdisyonActivity.lokasyonKodu;
                                stSubItem.warehouseCode = FrmAna.session.warehouseCode;
                                stSubItem.staffCode = FrmAna.kullaniciKodu;
                                stSubItem.note = "";
                                stSubItem.unitCode = subItem.BilesenBirimKodu;
                                stSubItem.price = subItem.BilesenFiyat;
                                // The modifier's own quantity is used as is, not multiplied by the
                                // main line's quantity.
                                stSubItem.quantity = subItem.BilesenMiktar;
                                stSubItem.taxIncluded = 1;
                                stSubItem.taxRate = subItem.KdvOrani;
                                stSubItem.accountCode = FrmAdisyonActivity.cariKodu;
                                stSubItem.date = new Date();
                                stSubItem.noteId = subItem.ID;
                                stSubItem.parentId = mainItem.id;
                                stSubItem.itemType = subItem.Tipi;
                                // Only YOKLAR modifiers get a movement kind and direction here;
                                // other modifier lines leave these two fields unset by this code.
                                if ("YOKLAR".equals(stSubItem.itemType)) {
                                    stSubItem.movementKind = "ALIS";
                                    stSubItem.direction = "GIRIS";
                                }

                                // Modifiers are added before their main line. A line with two
                                // modifiers gives the order mod1, mod2, main, followed by the next
                                // basket entry.
                                stockMovements.add(stSubItem);
                            }
                        }
                        stockMovements.add(stMainItem);
                    }

                    // The movements are built before this check. When acikDurum is 4 they are
                    // discarded and only a message toast shows.
                    if (FrmAdisyonActivity.acikDurum.intValue() != 4) {
                        // An empty basket leaves the list empty and shows a toast instead of
                        // sending.
                        if (!stockMovements.isEmpty()) {
                            // The send button is disabled and blanked before the asynchronous task
                            // starts, which blocks further taps on it while the task runs.
                            FrmAdisyonActivity.btnGonder.setEnabled(false);
                            FrmAdisyonActivity.btnGonder.setText("");
                            Order order = new Order();
                            order.tableCode = FrmAdisyonActivity.masaKodu;
                            order.receiptNo = FrmAdisyonActivity.fisNo;
                            order.coverCount = FrmAdisyonActivity.kuver;
                            order.alias = FrmAdisyonActivity.masaAcilisAdi;
                            order.locationCode = FrmAdisyonActivity.lokasyonKodu;
                            order.lines = stockMovements;
                            // BillSaveTask receives the activity's active instance and mode 0,
                            // with the single Order as its argument.
                            new BillSaveTask(FrmAdisyonActivity.activeInstance, 0).execute(new Order[]{order});
                        } else {
                            Program.makeToast(fragment.getActivity(), R.string.onceSiparisGiriniz, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Program.makeToast(fragment.getActivity(), R.string.adisyonYazdirildiUrunEklenemez, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            default: // finish payment screen
                ((FrmOdemeAl) target).finish();
                break;
        }
    }
}

/*
 * A stand-in for the card-terminal app, package tr.com.overtech.overpay_pos_demo: a payment device
 * this machine lacks. When that package is installed, the payment screen (FrmOdemeAl) asks it by
 * intent for its payment mediators and sends it the sale; the terminal answers by starting
 * FrmOdemeAl again (singleTop, so the answer arrives in onNewIntent) with the extras HasError and
 * Data (JSON text). This class answers the two intents from what they carry:
 *  - "pavopay.intent.action.get.mediators": the terminal's mediators, one per mediator group
 *    (1 cash, 2 credit card, 3 meal card): Data {"PaymentMediators": [{Id, Name, MediatorGroupId}]}.
 *  - "pavopay.intent.action.complete.sale" with extra "Sale": the completed sale, that is the sale
 *    with an "Id" and "AddedPayments", one per entry of its "PaymentInformations": {Id, SaleId,
 *    StatusId, PaymentAmount (its Amount), PaymentTypeId and PaymentMediatorId (the mediator it
 *    names; Mediator 0 names none, and the terminal then takes the card), ExternalReference (as
 *    sent), MediatorPaymentReference}. A sale it cannot read, with no payments, or whose payments do
 *    not add up to its TotalPrice is refused: HasError true, Data {"Errors": [{Code, Message}]}.
 * Tests install the package in Robolectric's package manager and deliver answer(...) to FrmOdemeAl.
 */
package bistro.stub;

import android.content.Intent;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentTerminal {

    public static final String PACKAGE = "tr.com.overtech.overpay_pos_demo";
    public static final String GET_MEDIATORS = "pavopay.intent.action.get.mediators";
    public static final String COMPLETE_SALE = "pavopay.intent.action.complete.sale";

    /** The mediator groups the terminal offers; mediator ids are 10 + group. */
    private static final String[] GROUPS = {"Nakit", "Kredi Kartı", "Yemek Kartı"};
    private static final int CARD_GROUP = 2;

    private static final AtomicInteger saleIds = new AtomicInteger(1000);

    private PaymentTerminal() {
    }

    /** The terminal's answer to an intent the app sent it, addressed back to the app's top screen. */
    public static Intent answer(Intent request) {
        JSONObject data;
        try {
            data = COMPLETE_SALE.equals(request.getAction()) ? completeSale(request.getStringExtra("Sale"))
                : GET_MEDIATORS.equals(request.getAction()) ? mediators() : error(1, "Unknown action");
        } catch (JSONException e) {
            data = error(2, "Sale could not be read: " + e.getMessage());
        }
        return new Intent().addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra("HasError", data.has("Errors")).putExtra("Data", data.toString());
    }

    private static JSONObject mediators() throws JSONException {
        JSONArray list = new JSONArray();
        for (int g = 1; g <= GROUPS.length; g++) {
            list.put(new JSONObject().put("Id", 10 + g).put("Name", GROUPS[g - 1]).put("MediatorGroupId", g));
        }
        return new JSONObject().put("PaymentMediators", list);
    }

    private static JSONObject completeSale(String saleText) throws JSONException {
        if (saleText == null) return error(2, "No sale");
        JSONObject sale = new JSONObject(saleText);
        JSONArray asked = sale.optJSONArray("PaymentInformations");
        if (asked == null || asked.length() == 0) return error(3, "The sale has no payments");
        double sum = 0;
        for (int i = 0; i < asked.length(); i++) sum += asked.getJSONObject(i).getDouble("Amount");
        if (Math.abs(sum - sale.optDouble("TotalPrice", 0)) > 0.01) {
            return error(4, "The payments do not add up to the sale's total");
        }
        int saleId = saleIds.incrementAndGet();
        JSONArray added = new JSONArray();
        for (int i = 0; i < asked.length(); i++) {
            JSONObject p = asked.getJSONObject(i);
            int mediator = p.optInt("Mediator");
            int group = mediator > 10 && mediator <= 10 + GROUPS.length ? mediator - 10 : CARD_GROUP;
            added.put(new JSONObject().put("Id", i + 1).put("SaleId", saleId).put("StatusId", 1)
                .put("PaymentAmount", p.getDouble("Amount")).put("PaymentTypeId", group)
                .put("PaymentMediatorId", 10 + group).put("ExternalReference", p.optString("ExternalReference"))
                .put("MediatorPaymentReference", UUID.randomUUID().toString()));
        }
        return sale.put("Id", saleId).put("AddedPayments", added);
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("Errors", new JSONArray().put(new JSONObject().put("Code", code)
                .put("Message", message)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

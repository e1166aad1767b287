package app.billing;

import A2.Z6;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.dorbetor.minifigscan.R;
import com.dorbetor.minifigscan.helpers.Persistance$DefaultsKey;
import com.dorbetor.minifigscan.ui.thanks.ThanksFragment;

import j$.lang.Iterable$_EL;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Runs the in-app donation flow. It loads the three donation products, launches purchases, records
 * each bought product and notifies the registered thanks screens.
 */
public final class BillingManager {
    public static final ApiHelper apiHelper = new ApiHelper();
    public static volatile BillingManager instance;
    public final Context context;
    public final O1.a_2 billingClient;
    public final ArrayList listeners;
    public final O1.g_2 queryParams;
    public String pendingProductId;
    public boolean isProcessing;
    public Object productDetailsList;

    /**
     * This manager is passed as the purchase listener, so purchase updates arrive in
     * onPurchasesUpdated. Throws IllegalArgumentException if the product query cannot be built.
     */
    public BillingManager(Context context) {
        this.context = context;
        this.listeners = new ArrayList();
        this.productDetailsList = e5.s_2.q;

        H0.f builder = new H0.f(context);
        builder.b = this;
        builder.a = new d4.e_2(23);
        if ((BillingManager) builder.b == null) {
            throw new IllegalArgumentException(
                    "Please provide a valid listener for purchases updates.");
        }
        if ((d4.e_2) builder.a == null) {
            throw new IllegalArgumentException(
                    "Pending purchases for one-time products must be supported.");
        } else {
            ((d4.e_2) builder.a).getClass();

            O1.a_2 client;
            if ((BillingManager) builder.b != null) {
                d4.e_2 pending = (d4.e_2) builder.a;
                BillingManager listener = (BillingManager) builder.b;
                if (builder.a()) {
                    client =
                            new O1.q_2(pending, context, listener);
                } else {
                    client =
                            new O1.a_2(pending, context, listener);
                }
            } else {
                d4.e_2 pending = (d4.e_2) builder.a;
                if (builder.a()) {
                    client =
                            new O1.q_2(pending, context);
                } else {
                    client =
                            new O1.a_2(pending, context);
                }
            }

            this.billingClient = client;

            // These ids must match the ids compared in handlePurchase. A new product needs an
            // entry in both places and its own counter key.
            List productIds = e5.k_2.d(new String[]{
                    "minifigscan.donationcoffee",
                    "minifigscan.donationminifig",
                    "minifigscan.donationset"});

            ArrayList products = new ArrayList();

            for (String productId : (List<String>) productIds) {
                L3.w_2 idBuilder = new L3.w_2();
                idBuilder.q = productId;
                if (productId == null) {
                    throw new IllegalArgumentException(
                            "Product id must be provided.");
                }
                products.add(new O1.h_2(idBuilder));
            }

            O1.g_2 paramsBuilder = new O1.g_2();

            if (products.isEmpty()) {
                throw new IllegalArgumentException(
                        "Product list cannot be empty.");
            } else {
                // Every product adds "inapp", so the set holds one type and the same-type check
                // cannot fire for this list.
                HashSet set = new HashSet();
                int size = products.size();
                int index = 0;
                while (index < size) {
                    Object item = products.get(index);
                    index++;
                    ((O1.h_2) item).getClass();
                    set.add("inapp");
                }
                if (set.size() > 1) {
                    throw new IllegalArgumentException(
                            "All products should be of the same product type.");
                } else if ((paramsBuilder.a = com.google.android.gms.internal.play_billing.C_2.l(products)) == null) {
                    throw new IllegalArgumentException(
                            "Product list must be set to a non empty list.");
                } else {
                    O1.g_2 queryParams = new O1.g_2();
                    queryParams.a = paramsBuilder.a;
                    this.queryParams = queryParams;
                }
            }
        }
    }

    /**
     * Runs for each purchase from a purchase flow and from queryPurchases, so a purchase is
     * counted again every time it is handled.
     */
    public final void handlePurchase(Purchase purchase) {
        ArrayList products = purchase.a();
        int size = products.size();
        int index = 0;
        while (index < size) {
            Object item = products.get(index);
            index++;
            String productId = (String) item;
            q5.i.b(productId);
            ApiHelper companion = ApiHelperHolder.helper;
            // The donation date is stored for every product id, including ids that match no
            // counter below.
            ApiHelper.requirePersistence().recordTimestamp(Persistance$DefaultsKey.LAST_DATE_DONATION);
            // Count the donation by its product id
            int hashCode = productId.hashCode();
            // The hash only narrows the branch. Each branch still compares the full string, so an
            // unknown id increments nothing.
            if (hashCode != -1786963988) {
                if (hashCode != -1453196585) {
                    if (hashCode == 226320386 && productId.equals("minifigscan.donationcoffee")) {
                        ApiHelper.requirePersistence()
                                .incrementCounter(Persistance$DefaultsKey.NUMBER_OF_DONATIONS_COFFEE);
                    }
                } else if (productId.equals("minifigscan.donationminifig")) {
                    ApiHelper.requirePersistence()
                            .incrementCounter(Persistance$DefaultsKey.NUMBER_OF_DONATIONS_GARBEREX);
                }
            } else if (productId.equals("minifigscan.donationset")) {
                ApiHelper.requirePersistence()
                        .incrementCounter(Persistance$DefaultsKey.NUMBER_OF_DONATIONS_SET);
            }
        }

        // One toast per purchase that lists products, not one per product.
        if (!purchase.a().isEmpty()) {
            Toast.makeText(this.context, R.string.purchase_successful, 1).show();
        }

        JSONObject json = purchase.c;
        // Prefers the "token" field and falls back to "purchaseToken". With neither present,
        // optString yields an empty string, not null.
        String purchaseToken = json.optString("token", json.optString("purchaseToken"));
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        } else {
            L3.w_2 idBuilder = new L3.w_2();
            idBuilder.q = purchaseToken;
            F3.g_2 callback = new F3.g_2(18);
            // The token goes to the billing client with a fresh callback every time, including for
            // purchases returned by queryPurchases.
            this.billingClient.a(callback, idBuilder);
        }
    }

    /**
     * Every listener must be a ThanksFragment, or the cast throws ClassCastException. Work is
     * posted with runOnUiThread, so this can be called from billing callback threads.
     */
    public final void notifyFragments() {
        ArrayList list = this.listeners;
        int size = list.size();
        int index = 0;
        while (index < size) {
            Object item = list.get(index);
            index++;
            M0.A_2 fragment = (ThanksFragment) (LayoutProvider) item;
            fragment.f0().runOnUiThread(new androidx.camera.core.B_2(10, fragment));
        }
    }

    /**
     * Purchases are handled only on a zero response code with a non-null list. The pending id is
     * cleared and screens are notified on every outcome, so no screen stays waiting after a
     * non-zero code.
     */
    public final void onPurchasesUpdated(O1.d_2 result, List purchases) {
        q5.i.e("billingResult", result);
        if (result.a == 0 && purchases != null) {
            Iterator iterator = purchases.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                handlePurchase((Purchase) item);
            }
        }
        this.pendingProductId = null;
        notifyFragments();
    }

    /**
     * Needs a non-null list, and null entries are skipped. Unlike onPurchasesUpdated, this leaves
     * pendingProductId alone and does not notify screens.
     */
    public final void onQueryPurchasesResponse(O1.d_2 result, List purchases) {
        q5.i.e("billingResult", result);
        q5.i.e("purchases", purchases);
        if (result.a == 0) {
            Iterator iterator = purchases.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if ((Purchase) item != null) {
                    handlePurchase((Purchase) item);
                }
            }
        }
    }

    /**
     * An id with no loaded product details does nothing: no pending state, no flow and no error.
     */
    public final void launchPurchaseFlow(h.j_2 activity, String productId) {
        // Look up the loaded product details for the requested product
        Iterator iterator = ((Iterable) this.productDetailsList).iterator();
        Object item;
        do {
            if (!iterator.hasNext()) {
                item = null;
                break;
            }
            item = iterator.next();
        } while (!q5.i.a(((O1.f) item).c, productId));

        // The search leaves item null when no entry's c equals productId.
        O1.f entry = (O1.f) item;
        if (entry != null) {
            // Pending state is set and shown before the flow starts. A zero launch result leaves
            // it set until onPurchasesUpdated clears it.
            this.pendingProductId = productId;
            this.notifyFragments();
            K1.c_2 paramsBuilder = new K1.c_2(8, false);
            paramsBuilder.r = entry;
            if (entry.a() != null) {
                entry.a().getClass();
                String offerToken = entry.a().b;
                if (offerToken != null) {
                    paramsBuilder.s = offerToken;
                }
            }
            // Details whose h is set need the offer token copied above, otherwise this throws
            // NullPointerException.
            if (((O1.f) paramsBuilder.r).h != null && (String) paramsBuilder.s == null) {
                throw new NullPointerException(
                        "offerToken is required for constructing ProductDetailsParams for subscriptions.");
            } else {
                List productParams = Z6.b(new O1.b_2(paramsBuilder));
                ArrayList productParamsList = new ArrayList(productParams);
                boolean empty = productParamsList.isEmpty();
                if (empty) {
                    throw new IllegalArgumentException(
                            "Details of the products must be provided.");
                } else {
                    Iterable$_EL.forEach(productParamsList, new O1.m_2());
                    G2.c0_2 flowParams = new G2.c0_2();
                    // True only when the first product's JSON has a non-empty "packageName".
                    flowParams.a = !empty && !((O1.b_2) productParamsList.get(0)).a.b.optString("packageName").isEmpty();
                    int hasOldPurchase = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
                    boolean externalIdEmpty = TextUtils.isEmpty(null);
                    if (hasOldPurchase != 0 && !externalIdEmpty) {
                        throw new IllegalArgumentException(
                                "Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                    } else {
                        flowParams.b = new K4.a_2(23);
                        flowParams.d = new ArrayList();
                        flowParams.c = com.google.android.gms.internal.play_billing.C_2.l(productParamsList);
                        O1.d_2 result = this.billingClient.c(activity, flowParams);
                        q5.i.d("launchBillingFlow(...)", result);
                        // On a non-zero launch result, the pending id is cleared here and the
                        // screens are refreshed again.
                        if (result.a != 0) {
                            this.pendingProductId = null;
                            this.notifyFragments();
                        }
                    }
                }
            }
        }
    }

    /**
     * When the client is not ready, or scheduling returns null, the result goes straight to
     * onQueryPurchasesResponse, which handles purchases only on a zero code.
     */
    public final void queryPurchases() {
        O1.a_2 client = this.billingClient;
        client.getClass();
        if (!client.b()) {
            O1.d_2 result =
                    O1.u_2.i;
            client.u(2, 9, result);
            com.google.android.gms.internal.play_billing.z list =
                    com.google.android.gms.internal.play_billing.C_2.r;
            this.onQueryPurchasesResponse(
                    result,
                    com.google.android.gms.internal.play_billing.Q.u);
        } else if (TextUtils.isEmpty("inapp")) {
            com.google.android.gms.internal.play_billing.n0_2.f(
                    "BillingClient",
                    "Please provide a valid product type.");
            O1.d_2 result =
                    O1.u_2.e;
            client.u(50, 9, result);
            com.google.android.gms.internal.play_billing.z list =
                    com.google.android.gms.internal.play_billing.C_2.r;
            this.onQueryPurchasesResponse(
                    result,
                    com.google.android.gms.internal.play_billing.Q.u);
        } else {
            if (O1.a_2.f(
                    new G2.p0(client, 5, this),
                    30000l,
                    new F.j_2(client, 13, this),
                    client.s(),
                    client.j())
                    == null) {
                O1.d_2 result =
                        client.g();
                client.u(25, 9, result);
                com.google.android.gms.internal.play_billing.z list =
                        com.google.android.gms.internal.play_billing.C_2.r;
                this.onQueryPurchasesResponse(
                        result,
                        com.google.android.gms.internal.play_billing.Q.u);
            }
        }
    }
}

/*
 * Wraps the Play Billing client for three one-time donation products. The constructor builds the
 * client and one product-details query. launchPurchaseFlow starts purchases, and results come back
 * because this instance is the client's purchases-updated and query-purchases listener. Both
 * result paths go through handlePurchase, which counts each donation in persistence, shows a toast
 * and consumes the purchase token. pendingProductId marks a flow in progress: it is set before a
 * flow starts and cleared on a failed launch or on any purchase update, and each change is pushed
 * to the registered fragments through notifyFragments.
 */
package app.billing;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.dorbetor.minifigscan.R;
import com.dorbetor.minifigscan.helpers.Persistance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class BillingManager implements PurchasesUpdatedListener, PurchasesResponseListener {
    public static final ApiHelper apiHelper = ApiHelper.INSTANCE;
    /**
     * Shared instance; volatile so a write from one thread is seen by reads on other threads.
     */
    public static volatile BillingManager instance;
    public final Context context;
    public final BillingClient billingClient;
    /**
     * Fragments to refresh when the pending purchase changes; notifyFragments casts every entry to
     * Fragment, so only fragments may be added.
     */
    public final ArrayList listeners;
    public final QueryProductDetailsParams queryParams;
    /**
     * Product id of the flow in progress, or null when no flow is in progress.
     */
    public String pendingProductId;
    public boolean isProcessing;
    /**
     * Starts as an empty list; launchPurchaseFlow iterates it as ProductDetails, so anything
     * assigned must be an Iterable of ProductDetails, and while it is empty no flow can start.
     */
    public Object productDetailsList;

    public BillingManager(Context context) {
        this.context = context;
        this.listeners = new ArrayList();
        this.productDetailsList = Collections.emptyList();

        BillingClient.Builder builder = BillingClient.newBuilder(context);
        // This instance receives every purchase update, so onPurchasesUpdated runs for flows
        // started by launchPurchaseFlow.
        builder.setListener(this);
        // Lets one-time purchases arrive in a pending state and complete later.
        builder.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build());
            BillingClient client = builder.build();

            this.billingClient = client;

            List productIds = Arrays.asList(new String[]{
                    "minifigscan.donationcoffee",
                    "minifigscan.donationminifig",
                    "minifigscan.donationset"});

            ArrayList products = new ArrayList();

            // Each id becomes an in-app product entry; the three literals are never null, so the
            // check below does not throw for this list.
            for (String productId : (List<String>) productIds) {
                QueryProductDetailsParams.Product.Builder idBuilder = QueryProductDetailsParams.Product.newBuilder();
                idBuilder.setProductId(productId);
                if (productId == null) {
                    throw new IllegalArgumentException(
                            "Product id must be provided.");
                }
                products.add(idBuilder.setProductType(BillingClient.ProductType.INAPP).build());
            }

            QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();

            if (products.isEmpty()) {
                throw new IllegalArgumentException(
                        "Product list cannot be empty.");
            } else {
                // Every product adds the same "inapp" string, so the set ends with one element and
                // the mixed-type check passes; an empty list would already have thrown above.
                HashSet set = new HashSet();
                int size = products.size();
                int index = 0;
                while (index < size) {
                    Object item = products.get(index);
                    index++;
                    ((QueryProductDetailsParams.Product) item).getClass();
                    set.add("inapp");
                }
                if (set.size() > 1) {
                    throw new IllegalArgumentException(
                            "All products should be of the same product type.");
                } else {
                    // The built query covers all three ids in one request.
                    QueryProductDetailsParams queryParams = paramsBuilder.setProductList(products).build();
                    this.queryParams = queryParams;
                }
            }
    }

    /**
     * Runs for each purchase from a purchase flow and from refreshPurchases. The purchase is
     * consumed, so refreshPurchases does not hand it back and each purchase is counted once.
     */
    public final void handlePurchase(Purchase purchase) {
        // A purchase can list several products and each is handled separately, so a purchase with
        // two ids adds to two counters and records the timestamp twice.
        List products = purchase.getProducts();
        int size = products.size();
        int index = 0;
        while (index < size) {
            Object item = products.get(index);
            index++;
            String productId = (String) item;
            Intrinsics.checkNotNull(productId);
            ApiHelper companion = apiHelper;
            // The donation timestamp is written for every id, even one that matches no counter
            // below.
            ApiHelper.requirePersistence().recordTimestamp(Persistance.DefaultsKey.LAST_DATE_DONATION);
            // Count the donation by its product id
            int hashCode = productId.hashCode();
            // The hash comparison only narrows the candidate and equals confirms it, so an unknown
            // id that shares a hash adds to no counter.
            if (hashCode != -1786963988) {
                if (hashCode != -1453196585) {
                    if (hashCode == 226320386 && productId.equals("minifigscan.donationcoffee")) {
                        ApiHelper.requirePersistence()
                                .incrementCounter(Persistance.DefaultsKey.NUMBER_OF_DONATIONS_COFFEE);
                    }
                } else if (productId.equals("minifigscan.donationminifig")) {
                    ApiHelper.requirePersistence()
                            .incrementCounter(Persistance.DefaultsKey.NUMBER_OF_DONATIONS_GARBEREX);
                }
            } else if (productId.equals("minifigscan.donationset")) {
                ApiHelper.requirePersistence()
                        .incrementCounter(Persistance.DefaultsKey.NUMBER_OF_DONATIONS_SET);
            }
        }

        // One toast per purchase, not per product, with duration 1, which is Toast.LENGTH_LONG; a
        // purchase with no products shows no toast and counts nothing, but is still consumed
        // below.
        if (!purchase.getProducts().isEmpty()) {
            Toast.makeText(this.context, R.string.purchase_successful, 1).show();
        }

        String purchaseToken = purchase.getPurchaseToken();
        // A null token throws here, after the counters and the toast have already run, so that
        // purchase is counted but not consumed.
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        } else {
            ConsumeParams.Builder idBuilder = ConsumeParams.newBuilder();
            idBuilder.setPurchaseToken(purchaseToken);
            // The callback ignores both the consume result and the token.
            ConsumeResponseListener callback = (consumeResult, token) -> { };
            // The token goes to the billing client with a fresh callback every time. A consumed
            // donation is no longer owned and can be made again.
            this.billingClient.consumeAsync(idBuilder.build(), callback);
        }
    }

    /**
     * Posts a DonationButtonsUpdate for each listed fragment onto its activity's UI thread, so
     * callers on any thread may use it. requireActivity throws for a fragment that is not attached
     * to an activity, so listed fragments must be attached.
     */
    public final void notifyFragments() {
        ArrayList list = this.listeners;
        int size = list.size();
        int index = 0;
        while (index < size) {
            Object item = list.get(index);
            index++;
            Fragment fragment = (Fragment) item;
            fragment.requireActivity().runOnUiThread(new com.dorbetor.minifigscan.ui.thanks.DonationButtonsUpdate(fragment));
        }
    }

    /**
     * Response code 0 is BillingResponseCode.OK; on any other code, or a null list, no purchase is
     * handled. pendingProductId is cleared and the fragments are notified in every case,
     * cancellation included.
     */
    public final void onPurchasesUpdated(BillingResult result, List purchases) {
        Intrinsics.checkNotNullParameter(result, "billingResult");
        if (result.getResponseCode() == 0 && purchases != null) {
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
     * Receives the answer to refreshPurchases. Null entries are skipped, and a code other than OK
     * drops the whole list.
     */
    public final void onQueryPurchasesResponse(BillingResult result, List purchases) {
        Intrinsics.checkNotNullParameter(result, "billingResult");
        Intrinsics.checkNotNullParameter(purchases, "purchases");
        if (result.getResponseCode() == 0) {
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
     * Starts the billing screen for one product whose details are already loaded. Example: with
     * details only for the coffee and set products, a request for the minifig id matches nothing,
     * and the method returns without changing state.
     */
    public final void launchPurchaseFlow(AppCompatActivity activity, String productId) {
        // Look up the loaded product details for the requested product
        Iterator iterator = ((Iterable) this.productDetailsList).iterator();
        Object item;
        // Stops at the first entry whose id equals productId; areEqual treats two nulls as equal.
        do {
            if (!iterator.hasNext()) {
                item = null;
                break;
            }
            item = iterator.next();
        } while (!Intrinsics.areEqual(((ProductDetails) item).getProductId(), productId));

        // The search leaves item null when no entry's product id equals productId.
        ProductDetails entry = (ProductDetails) item;
        if (entry != null) {
            // Set and broadcast before launching, so the fragments are notified before the billing
            // screen opens.
            this.pendingProductId = productId;
            this.notifyFragments();
            BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
            paramsBuilder.setProductDetails(entry);
                List productParams = Collections.singletonList(paramsBuilder.build());
                // The mutable copy always holds exactly one entry, so the empty check never
                // throws.
                ArrayList productParamsList = new ArrayList(productParams);
                boolean empty = productParamsList.isEmpty();
                if (empty) {
                    throw new IllegalArgumentException(
                            "Details of the products must be provided.");
                } else {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productParamsList).build();
                        BillingResult result = this.billingClient.launchBillingFlow(activity, flowParams);
                        Intrinsics.checkNotNullExpressionValue(result, "launchBillingFlow(...)");
                        // Only a failed launch clears the pending id here; on OK it stays set
                        // until onPurchasesUpdated clears it.
                        if (result.getResponseCode() != 0) {
                            this.pendingProductId = null;
                            this.notifyFragments();
                        }
                }
        }
    }

    /**
     * When the client is not ready, the result goes straight to
     * onQueryPurchasesResponse, which handles purchases only on a zero code.
     */
    public final void refreshPurchases() {
        // The result arrives at onQueryPurchasesResponse because this instance is the listener,
        // and each in-app purchase it returns is counted and consumed through handlePurchase.
        BillingClient client = this.billingClient;
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), this);
    }
}

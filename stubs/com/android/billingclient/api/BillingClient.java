// Stand-in for com.android.billingclient.api.BillingClient (Play Billing Library 7): the Play
// store cannot run here. It connects at once, gives details for every queried product id, and
// answers unpaid: a purchase flow ends with USER_CANCELED and nothing is owned. Only a test's own
// call to approveNextPurchase() makes the next purchase flow end with a purchase. Callbacks are
// delivered on the main thread, as the real library does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {

    public interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    private static volatile boolean approveNextPurchase;

    /** For tests only: the next purchase flow ends with the product bought. */
    public static void approveNextPurchase() {
        approveNextPurchase = true;
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object lock = new Object();
    private int connectionState = ConnectionState.DISCONNECTED;
    private final ArrayList<Purchase> ownedPurchases = new ArrayList<>();

    BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            this.pendingPurchasesParams = params;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (pendingPurchasesParams == null || !pendingPurchasesParams.oneTimeProducts) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public int getConnectionState() {
        synchronized (lock) {
            return connectionState;
        }
    }

    public boolean isReady() {
        return getConnectionState() == ConnectionState.CONNECTED;
    }

    public void startConnection(BillingClientStateListener listener) {
        synchronized (lock) {
            if (connectionState == ConnectionState.CONNECTED) {
                mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
                return;
            }
            connectionState = ConnectionState.CONNECTING;
        }
        mainHandler.post(() -> {
            synchronized (lock) {
                connectionState = ConnectionState.CONNECTED;
            }
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!isReady()) {
            mainHandler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<>()));
            return;
        }
        ArrayList<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        boolean approved = approveNextPurchase;
        approveNextPurchase = false;
        if (!approved) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
            return result(BillingResponseCode.OK);
        }
        ArrayList<Purchase> bought = new ArrayList<>();
        try {
            for (BillingFlowParams.ProductDetailsParams item : params.productDetailsParamsList) {
                JSONObject json = new JSONObject();
                json.put("orderId", "GPA." + UUID.randomUUID());
                json.put("packageName", context.getPackageName());
                json.put("productId", item.productDetails.getProductId());
                json.put("purchaseTime", System.currentTimeMillis());
                json.put("purchaseState", 0);
                json.put("purchaseToken", UUID.randomUUID().toString());
                json.put("quantity", 1);
                bought.add(new Purchase(json.toString(), ""));
            }
        } catch (JSONException e) {
            return result(BillingResponseCode.DEVELOPER_ERROR);
        }
        synchronized (lock) {
            ownedPurchases.addAll(bought);
        }
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), bought));
        return result(BillingResponseCode.OK);
    }

    /** Consumes an owned purchase: it is no longer owned, and the product can be bought again. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        if (!isReady()) {
            mainHandler.post(() -> listener.onConsumeResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), params.purchaseToken));
            return;
        }
        boolean owned;
        synchronized (lock) {
            owned = ownedPurchases.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
        }
        int code = owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainHandler.post(() -> listener.onConsumeResponse(result(code), params.purchaseToken));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!isReady()) {
            mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<>()));
            return;
        }
        List<Purchase> owned;
        synchronized (lock) {
            owned = new ArrayList<>(ownedPurchases);
        }
        // Every purchase the stand-in records is a one-time ("inapp") product.
        List<Purchase> answer = ProductType.INAPP.equals(params.productType) ? owned : new ArrayList<>();
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), answer));
    }
}

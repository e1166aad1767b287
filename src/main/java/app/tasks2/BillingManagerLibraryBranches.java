// Play billing library code that R8 inlined into app.billing.BillingManager: the BillingClient and
// QueryProductDetailsParams builders of its constructor, the ProductDetailsParams / BillingFlowParams
// builders of launchPurchaseFlow and BillingClient.queryPurchasesAsync of queryPurchases. The app now
// calls the billing client's own API for these (stubs/com/android/billingclient/api stands in for
// it); no app job builds these copies. Runs of lines that stay in BillingManager are left out here. Excluded from compilation with the rest of app/tasks2.

// BillingManager(Context): BillingClient.newBuilder(context).setListener(this).enablePendingPurchases(..).build()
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

// BillingManager(Context): QueryProductDetailsParams.newBuilder().setProductList(products).build()
            ArrayList products = new ArrayList();

            for (String productId : (List<String>) productIds) {
                L3.w_2 idBuilder = new L3.w_2();
                idBuilder.q = productId;
        // ... (lines that stay in BillingManager)
                products.add(new O1.h_2(idBuilder));
            }

            O1.g_2 paramsBuilder = new O1.g_2();

        // ... (lines that stay in BillingManager)
                    ((O1.h_2) item).getClass();
        // ... (lines that stay in BillingManager)
                } else if ((paramsBuilder.a = com.google.android.gms.internal.play_billing.C_2.l(products)) == null) {
                    throw new IllegalArgumentException(
                            "Product list must be set to a non empty list.");
                } else {
                    O1.g_2 queryParams = new O1.g_2();
                    queryParams.a = paramsBuilder.a;
                    this.queryParams = queryParams;
                }
            }

// launchPurchaseFlow: ProductDetailsParams and BillingFlowParams builders, launchBillingFlow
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
        // ... (lines that stay in BillingManager)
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
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(result, "launchBillingFlow(...)");
                        // On a non-zero launch result, the pending id is cleared here and the
                        // screens are refreshed again.
                        if (result.a != 0) {
        // ... (lines that stay in BillingManager)

// queryPurchases: BillingClient.queryPurchasesAsync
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

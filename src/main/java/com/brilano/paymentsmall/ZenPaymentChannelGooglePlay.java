/*
 * Connects to Google Play Billing in init and turns its callbacks into calls on the
 * ZenPaymentListener. Product lists and purchases both start with querySkuDetails for in-app SKUs.
 * A purchase looks up its SKU, launches the billing flow, and gets its outcome later in
 * onPurchasesUpdated, because this object is the client's purchase listener. Receipts come from
 * three places: new purchases, owned purchases not yet consumed, and purchase history. consume
 * turns a receipt back into a purchase token. init sets m_listener and m_billingClient, so it must
 * run before any billing method.
 */
package com.brilano.paymentsmall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play Billing. Every result goes to the listener given to init: 0 on success, otherwise
 * the billing response code and its debug message. A receipt is the purchase's original JSON,
 * which its signature signs.
 */
public class ZenPaymentChannelGooglePlay extends ZenPaymentChannelBase
        implements PurchasesUpdatedListener, SkuDetailsResponseListener {
    private ZenPaymentChannelConfig m_config;
    private Activity m_activity;
    private ZenPaymentListener m_listener;
    /**
     * Built in init and ended in onDestroy.
     */
    private BillingClient m_billingClient;

    @Override
    public void init(ZenPaymentChannelConfig config, Activity _context, ZenPaymentListener listener) {
        SetPaymentChannel(ZenPaymentChannelGooglePlay);
        m_config = config;
        m_activity = _context;
        m_listener = listener;
        // Pending purchases are allowed, but they are reported only once their state is PURCHASED,
        // because paid filters out the others.
        m_billingClient = BillingClient.newBuilder(_context).setListener(this).enablePendingPurchases().build();
        // The connection starts at once but finishes asynchronously, so isPurchaseServiceValid
        // stays false until setup succeeds.
        reconnectService();
    }

    @Override
    public void reconnectService() {
        m_billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                Log.i(TAG, "billing setup: " + result.getResponseCode() + " " + result.getDebugMessage());
                // Only a failed setup reaches the listener; a successful one is just logged.
                if (result.getResponseCode() != BillingResponseCode.OK) {
                    JSONObject error = new JSONObject();
                    try {
                        // For example, a failure with code 3 gives
                        // {"errorCode":3,"errorMsg":<debug message>}.
                        error.put("errorCode", result.getResponseCode());
                        error.put("errorMsg", result.getDebugMessage());
                    } catch (JSONException e) {
                    }
                    m_listener.onError(error.toString());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // No reconnect happens here; reconnectService has to be called again to restore
                // the connection.
                Log.i(TAG, "billing service disconnected");
            }
        });
    }

    @Override
    public boolean isPurchaseServiceValid() {
        // True only while the client is connected.
        return m_billingClient.isReady();
    }

    private void querySkuDetails(String[] productIds, SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Arrays.asList(productIds)).setType(SkuType.INAPP).build();
        m_billingClient.querySkuDetailsAsync(params, listener);
    }

    @Override
    public void requestProducts(String[] p_productIds) {
        // The results arrive in onSkuDetailsResponse below.
        querySkuDetails(p_productIds, this);
    }

    @Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
        if (result.getResponseCode() != BillingResponseCode.OK) {
            // On an error the listener gets the billing code and a null list.
            m_listener.onReceiveProducts(result.getResponseCode(), null, result.getDebugMessage());
            return;
        }
        List<ZenPaymentSkuData> products = new ArrayList<>();
        // An OK result with a null list is reported as code 0 with an empty list.
        if (skuDetailsList != null) {
            for (SkuDetails sku : skuDetailsList) {
                // The price is the store's formatted price text and is not a number.
                products.add(new ZenPaymentSkuData(sku.getSku(), sku.getTitle(), sku.getDescription(), sku.getPrice()));
            }
        }
        m_listener.onReceiveProducts(0, products, "");
    }

    @Override
    public void purchase(final String p_productId) {
        // A separate listener keeps purchase lookups from reaching onReceiveProducts.
        querySkuDetails(new String[]{p_productId}, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                if (result.getResponseCode() != BillingResponseCode.OK) {
                    m_listener.onPurchaseFinished(result.getResponseCode(), null, result.getDebugMessage());
                } else if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    // The query succeeded but found no details, so the purchase is reported as
                    // ITEM_UNAVAILABLE with the requested id in the message.
                    m_listener.onPurchaseFinished(BillingResponseCode.ITEM_UNAVAILABLE, null, "no such product:" + p_productId);
                } else {
                    // Only one id was queried, so the first details entry is the product.
                    BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                    BillingResult launch = m_billingClient.launchBillingFlow(m_activity, params);
                    // A successful launch reports nothing here; the result, including a user
                    // cancel, comes through onPurchasesUpdated.
                    if (launch.getResponseCode() != BillingResponseCode.OK) {
                        m_listener.onPurchaseFinished(launch.getResponseCode(), null, launch.getDebugMessage());
                    }
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() != BillingResponseCode.OK) {
            // Error codes are reported once, with null purchase data.
            m_listener.onPurchaseFinished(result.getResponseCode(), null, result.getDebugMessage());
            return;
        }
        // The listener is called once per paid purchase. If every purchase is pending, the
        // listener gets no call at all.
        for (ZenPaymentPurchaseData data : paid(purchases)) {
            m_listener.onPurchaseFinished(0, data, "");
        }
    }

    private static List<ZenPaymentPurchaseData> paid(List<Purchase> purchases) {
        List<ZenPaymentPurchaseData> result = new ArrayList<>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // Pending and unspecified purchases are skipped.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Only the first SKU is kept. The order id becomes the purchase id, and the
                    // original JSON with its signature becomes the receipt.
                    result.add(new ZenPaymentPurchaseData(purchase.getOrderId(), purchase.getSkus().get(0),
                            purchase.getOriginalJson(), purchase.getSignature()));
                }
            }
        }
        return result;
    }

    @Override
    public void getUnverifiedReceiptList(String extra_info) {
        // queryPurchases is synchronous, so the listener is called before this method returns.
        Purchase.PurchasesResult result = m_billingClient.queryPurchases(SkuType.INAPP);
        // The list holds paid purchases, and the error text is empty when the query succeeded.
        m_listener.onGetUnverifiedReceiptList(paid(result.getPurchasesList()), errorInfo(result.getBillingResult()), extra_info);
    }

    private static String errorInfo(BillingResult result) {
        // For example, response code 3 gives "3:" followed by the debug message, and OK gives "".
        return result.getResponseCode() == BillingResponseCode.OK ? ""
                : result.getResponseCode() + ":" + result.getDebugMessage();
    }

    @Override
    public void getRecentHistoryReceiptList() {
        m_billingClient.queryPurchaseHistoryAsync(SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> records) {
                List<ZenPaymentPurchaseData> history = new ArrayList<>();
                if (records != null) {
                    for (PurchaseHistoryRecord record : records) {
                        // History records carry no order id, so the purchase token stands in as
                        // the purchase id.
                        history.add(new ZenPaymentPurchaseData(record.getPurchaseToken(), record.getSkus().get(0),
                                record.getOriginalJson(), record.getSignature()));
                    }
                }
                // Called even on failure, with whatever records arrived and the error text.
                m_listener.onGetRecentHistroyReceiptList(history, errorInfo(result));
            }
        });
    }

    @Override
    public void consume(String p_recepit) {
        String token;
        try {
            // The receipt is parsed as a purchase's original JSON only to read its purchaseToken;
            // the empty signature is never checked here.
            token = new Purchase(p_recepit, "").getPurchaseToken();
        } catch (JSONException e) {
            // An unparsable receipt is reported as DEVELOPER_ERROR, and no consume request is
            // sent.
            m_listener.onConsume(BillingResponseCode.DEVELOPER_ERROR, "bad receipt: " + e.getMessage());
            return;
        }
        m_billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(),
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult result, String purchaseToken) {
                        // Only the code and message are passed on; code 0 means the purchase was
                        // consumed.
                        m_listener.onConsume(result.getResponseCode(), result.getDebugMessage());
                    }
                });
    }

    @Override
    public ZenPaymentChannelConfig getConfig() {
        return m_config;
    }

    @Override
    public String getPaymentChannelName() {
        return "GooglePlay";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Play Billing does not deliver results through activity results, so this returns false.
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onDestroy() {
        // After this the client is no longer ready, and only a new init builds another client.
        m_billingClient.endConnection();
    }
}

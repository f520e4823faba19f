/*
 * Singleton that creates payment channels by reflection from a config, fans Activity lifecycle
 * events and product queries out to all of them, and routes purchase, receipt, consume, validity
 * and reconnect requests to one selected channel. Each channel is initialised with this manager as
 * its ZenPaymentListener, so channel results return through the on* callbacks here, which turn
 * them into JSON strings and pass them to native methods from a Runnable handed to
 * ZenSDK.AsyncRunOnGLThread. createChannelsFromConfig must run first: it stores the Activity,
 * picks the selected channel and sets the enable flag purchase checks.
 */
package com.brilano.paymentsmall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenPaymentChannelManager implements ZenPaymentListener {

    //------------------------------------------------------
    //----------------- 单件接口
    //------------------------------------------------------

    private static String TAG = "LimPayChanMan";

    /**
     * Created lazily by getInstance and cleared by onDestory, so the next getInstance after
     * destroy yields an empty, disabled manager.
     */
    private static ZenPaymentChannelManager s_instance = null;

    /**
     * Set only in createChannelsFromConfig; addChannelFromConfig and the error dialog in purchase
     * read it, so calling them earlier hands channels and the dialog a null Activity.
     */
    private Activity m_context = null;

    private ZenPaymentChannelManager() {
        m_enable = false;
    }

    public static ZenPaymentChannelManager getInstance() {
        if (s_instance == null) {
            s_instance = new ZenPaymentChannelManager();
        }
        return s_instance;

    }

    //------------------------------------------------------
    //----------------- 成员函数
    //-----------------------------------------------------

    private List<ZenPaymentChannel> m_channels = new ArrayList<>();

    /**
     * Target of every single-channel request; while null, purchase reports an error and the
     * receipt, consume and reconnect calls only log.
     */
    private ZenPaymentChannel m_selected_channel = null;

    /**
     * Read only by purchase through CanPurchase; product, receipt and consume requests ignore it.
     */
    private Boolean m_enable = false;

    //支付管理器根据配置信息创建多个ZenPaymentChannel实例，并进行初始化
    public void createChannelsFromConfig(ZenPaymentChannelManagerConfig config) {
        ZenPaymentChannel default_channel = null;
        m_context = config.context;

        for(ZenPaymentChannelConfig channelConfig : config.channel_configs) {
            try {
                // newInstance needs a public no-argument constructor; any exception here, in the
                // cast or in init skips this config after printing the trace, and the loop goes on
                // with the next one.
                ZenPaymentChannel channel =
                        (ZenPaymentChannel) Class.forName(channelConfig.channel_class_name).newInstance();
                channel.init(channelConfig, m_context, this);
                // Registered even when neither selected nor default, so it still receives
                // lifecycle events and requestProducts.
                registerNewPaymentChannel(channel);
                // Selected beats default, and with several matches the last one in list order
                // wins; for configs [A default, B selected] B is chosen, for [A default, C
                // default] C becomes the fallback.
                if(channelConfig.selected) {
                    m_selected_channel = channel;
                } else if(channelConfig.is_default) {
                    default_channel = channel;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //没有选中的支付渠道，使用默认的支付渠道
        if(m_selected_channel == null) {
            // Fallback only when no config was selected; if no config is default either, the
            // selection stays null.
            m_selected_channel = default_channel;
        }

        // Applied even when every channel failed to load, so purchase can be enabled yet still hit
        // the no-channel branch.
        setEnable(config.enable);
    }

    //动态添加支付渠道，若配置为选中，或配置为默认且尚无选中渠道，新渠道成为当前支付渠道
    public void addChannelFromConfig(ZenPaymentChannelConfig config) {
        try {
            ZenPaymentChannel channel =
                    (ZenPaymentChannel) Class.forName(config.channel_class_name).newInstance();
            channel.init(config, m_context, this);
            registerNewPaymentChannel(channel);

            // Unlike createChannelsFromConfig, a default config here never displaces a channel
            // that is already selected.
            if(config.selected) {
                m_selected_channel = channel;
            } else if (config.is_default && m_selected_channel == null) {
                m_selected_channel = channel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //注册新的支付渠道
    public void registerNewPaymentChannel(ZenPaymentChannel p_channel) {
        m_channels.add(p_channel);
    }

    public boolean CanPurchase() {
        return this.m_enable;
    }

    //设定支付功能是否可用
    public void setEnable(Boolean is_enable) {
        this.m_enable = is_enable;
    }

    //------------------------------------------------
    //--------------------Activity的生命周期
    //------------------------------------------------
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle method visits registered channels in registration order.
        for(ZenPaymentChannel channel : this.m_channels) {
            channel.onCreate(savedInstanceState);
        }
    }

    public void onStart() {
        for(ZenPaymentChannel channel : this.m_channels) {
            channel.onStart();
        }
    }

    public void onStop() {
        for(ZenPaymentChannel channel : this.m_channels) {
            channel.onStop();
        }
    }

    public void onPause() {
        for(ZenPaymentChannel channel : this.m_channels) {
            channel.onPause();
        }
    }

    public void onResume() {
        for(ZenPaymentChannel channel : this.m_channels) {
            channel.onResume();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for(ZenPaymentChannel channel : this.m_channels) {
            // Channels after the first one returning true never see this result.
            if(channel.onActivityResult(requestCode, resultCode, data))
                return true;
        }

        // False tells the caller no registered channel claimed the request code.
        return false;
    }

    public void onNewIntent(Intent intent) {
        for(ZenPaymentChannel channel : this.m_channels) {
            channel.onNewIntent(intent);
        }
    }

    public void onDestory() {
        for(ZenPaymentChannel channel : this.m_channels) {
            channel.onDestroy();
        }

        // Old references still point at this instance and its channels; only getInstance starts
        // fresh.
        s_instance = null;
    }

    //------------------------------------------------
    //---------------------sdk的各种接口
    //------------------------------------------------

    public void requestProducts (String[] p_productIds) {
        // Goes to all registered channels, not just the selected one; each answers through
        // onReceiveProducts.
        for (ZenPaymentChannel channel : this.m_channels){
            channel.requestProducts(p_productIds);
        }
    }

    public void purchase(String p_productId) {
        // Replacing null keeps the error text as "payment is not enabled:" instead of ending in
        // "null".
        if (p_productId == null) {
            p_productId = "";
        }

        // Disabled purchases report result code 1 with no purchase data and never reach a channel.
        if (!this.CanPurchase()) {
            this.onPurchaseFinished(1, null, "payment is not enabled:" + p_productId);
            return;
        }

        // With no channel a dialog is shown on m_context, and the finally block reports result
        // code 2 whether or not building or showing the dialog throws.
        if (m_selected_channel == null) {
            Log.e(TAG, "Cannot find suitable payment channel");
            try {
                AlertDialog.Builder alert = new AlertDialog.Builder(m_context);
                m_context.getString(R.string.error_iap);
                alert.setMessage("zenpayment: no payment channel\n");
                alert.setTitle(m_context.getString(R.string.error_title));
                alert.setPositiveButton(m_context.getString(R.string.error_button), null);
                alert.setCancelable(true);
                alert.create().show();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            } finally {
                this.onPurchaseFinished(2, null, "no payment channel:" + p_productId);
            }
        } else {
            m_selected_channel.purchase(p_productId);
            // Logged after the call, so a purchase that throws leaves no log line.
            Log.i(TAG, "Buy using " + m_selected_channel.getPaymentChannelName());
        }
    }

    public void getUnverifiedReceiptList(String extra_info) {
        // A missing channel is only logged; no native callback is sent, so the caller gets no
        // answer.
        if (m_selected_channel == null) {
            Log.e(TAG, "Cannot find suitable payment channel");
        } else {
            m_selected_channel.getUnverifiedReceiptList(extra_info);
            Log.i(TAG, "getUnverifiedReceiptList using " + m_selected_channel.getPaymentChannelName());
        }
    }

    public void getRecentHistoryReceiptList() {
        if (m_selected_channel == null) {
            Log.e(TAG, "Cannot find suitable payment channel");
        } else {
            m_selected_channel.getRecentHistoryReceiptList();
            Log.i(TAG, "getRecentHistoryReceiptList using " + m_selected_channel.getPaymentChannelName());
        }
    }

    /**
     * Same routing as the receipt calls: only the selected channel consumes, and a missing channel
     * only logs.
     */
    public void consume(String p_recepit) {
        if (m_selected_channel == null) {
            Log.e(TAG, "Cannot find suitable payment channel");
        } else {
            m_selected_channel.consume(p_recepit);
            Log.i(TAG, "consume using " + m_selected_channel.getPaymentChannelName());
        }
    }

    //------------------------------------------------
    //--------------------callback函数
    //------------------------------------------------

    protected static native void NativeDidCompletedTransaction(int result, String purchaseInfo);
    /**
     * These are implemented in native code and called only from the Runnables below.
     */
    protected static native void NativeOnGetProductList(String productInfo);
    protected static native void NativeOnFailedReceiveProducts(int errorCode, String errorMsg);
    protected static native void NativeOnGetUnverifiedReceiptList(String purchaseInfo, String errMsg, String extra_info);
    protected static native void NativeOnGetRecentHistoryReceiptList(String purchaseInfo, String errMsg);
    protected static native void NativeOnConsumeTransaction(int ret, String errorMsg);
    protected static native void NativeOnPurchaseError(String errJsonInfo);

    //处理购买完成回调
    public void onPurchaseFinished(final int result, final ZenPaymentPurchaseData purchaseInfo, final String errorMsg) {
        // Builds one JSON object: purchase fields when data is present, plus errorInfo whenever
        // result is non-zero; result 2 with null data and "no payment channel:sku1" yields
        // {"errorInfo":"no payment channel:sku1"}. A JSONException while adding purchase fields is
        // ignored, leaving whatever fields were already put.
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override public void run() {
                JSONObject info = new JSONObject();
                try {
                    if (purchaseInfo != null) {
                        info.put("purchaseId", purchaseInfo.getPurchaseId());
                        info.put("productId", purchaseInfo.getProductId());
                        info.put("receipt", purchaseInfo.getReceipt());
                        info.put("signature", purchaseInfo.getSignature());
                    }
                } catch (JSONException e) {
                }

                if (result == 0) {
                    NativeDidCompletedTransaction(result,
                                                  info.toString());
                } else {
                    try {
                        info.put("errorInfo", errorMsg);
                    } catch (JSONException e) {
                        // If errorInfo cannot be added, a fixed JSON string replaces the partial
                        // object so native code still receives a parsable error.
                        NativeDidCompletedTransaction(result,
                                                      "{\"errorInfo\": \"internal error 2\"}");
                        return;
                    }
                    NativeDidCompletedTransaction(result, info.toString());
                }
            }
        });
    }

    //处理产品列表获取回调
    public void onReceiveProducts(final int result, final List<ZenPaymentSkuData> products, final String errorMsg) {
        // Result 0 sends a JSON array of productId, title, description and price per product; a
        // JSON failure turns into a product-failure callback with a fixed code and the exception
        // message, and a non-zero result passes code and message through unchanged.
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override public void run() {
                if (result == 0) {
                    try {
                        JSONArray productInfos = new JSONArray();
                        for (ZenPaymentSkuData one : products) {
                            JSONObject product = new JSONObject();
                            product.put("productId", one.getProductId());
                            product.put("title", one.getTitle());
                            product.put("description", one.getDescription());
                            product.put("price", one.getPrice());
                            productInfos.put(product);
                        }
                        NativeOnGetProductList(productInfos.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        NativeOnFailedReceiveProducts(88888, e.getMessage());
                    }
                } else {
                    NativeOnFailedReceiveProducts(result, errorMsg);
                }
            }
        });
    }

    //处理未校验订单列表获取回调
    public void onGetUnverifiedReceiptList(final List<ZenPaymentPurchaseData> purchaseInfos, final String errorInfo, final String extra_info) {
        // A non-empty list becomes a JSON array sent with an empty error string; entries that fail
        // to serialise are dropped while the rest still go out. A null or empty list sends an
        // empty payload with errorInfo, and extra_info is echoed back unchanged in both cases.
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override public void run() {
                if(purchaseInfos != null && purchaseInfos.size() > 0) {
                    JSONArray all_purchase_info = new JSONArray();
                    for (ZenPaymentPurchaseData one : purchaseInfos) {
                        JSONObject purchase_info = new JSONObject();
                        try {
                            purchase_info.put("purchaseId", one.getPurchaseId());
                            purchase_info.put("productId", one.getProductId());
                            purchase_info.put("receipt", one.getReceipt());
                            purchase_info.put("signature", one.getSignature());
                            all_purchase_info.put(purchase_info);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    NativeOnGetUnverifiedReceiptList(all_purchase_info.toString(), "", extra_info);
                } else {
                    NativeOnGetUnverifiedReceiptList("", errorInfo, extra_info);
                }
            }
        });
    }

    //处理最近历史订单列表获取回调
    public void onGetRecentHistroyReceiptList(final List<ZenPaymentPurchaseData> purchaseInfos, final String errorInfo) {
        // Same serialisation as the unverified-receipt callback, without an extra_info echo.
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override public void run() {
                if(purchaseInfos != null && purchaseInfos.size() > 0) {
                    JSONArray all_purchase_info = new JSONArray();
                    for (ZenPaymentPurchaseData one : purchaseInfos) {
                        JSONObject purchase_info = new JSONObject();
                        try {
                            purchase_info.put("purchaseId", one.getPurchaseId());
                            purchase_info.put("productId", one.getProductId());
                            purchase_info.put("receipt", one.getReceipt());
                            purchase_info.put("signature", one.getSignature());
                            all_purchase_info.put(purchase_info);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    NativeOnGetRecentHistoryReceiptList(all_purchase_info.toString(), "");
                } else {
                    NativeOnGetRecentHistoryReceiptList("", errorInfo);
                }
            }
        });
    }

    //处理消耗订单回调
    public void onConsume(final int result, final String errorMsg) {
        // Result and message pass straight through with no JSON wrapping.
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override public void run() {
                NativeOnConsumeTransaction(result, errorMsg);
            }
        });
    }

    public boolean isPurchaseServiceValid() {
        // False without a selected channel; otherwise the channel decides, which for
        // ZenPaymentChannelBase subclasses that don't override defaults to true.
        if (m_selected_channel == null) {
            Log.e(TAG, "isPurchaseServiceValid:Cannot find suitable payment channel");
            return false;
        } else {
            Log.i(TAG, "isPurchaseServiceValid using " + m_selected_channel.getPaymentChannelName());
            return m_selected_channel.isPurchaseServiceValid();
        }
    }

    public void reconnectService() {
        if (m_selected_channel == null) {
            Log.e(TAG, "reconnectService:Cannot find suitable payment channel");
        } else {
            Log.i(TAG, "reconnectService using " + m_selected_channel.getPaymentChannelName());
            m_selected_channel.reconnectService();
        }
    }

    //出错回调
    public void onError(final String errJsonInfo) {
        // The error string is forwarded as given, so the reporting channel is responsible for its
        // JSON form.
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override public void run() {
                NativeOnPurchaseError(errJsonInfo);
            }
        });
    }
}

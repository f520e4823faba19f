/*
 * Defines the contract every payment channel fulfils: ZenPaymentChannelManager builds each channel
 * by reflection, calls init with its config, the host Activity and the manager itself as listener,
 * then forwards Activity lifecycle events and store requests to it. Results are not returned from
 * the request methods but reported later through the ZenPaymentListener given to init, so init
 * must run before any other call.
 */
package com.brilano.paymentsmall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface ZenPaymentChannel {
    public static final String TAG = "zenpaymentchannel";

    //Activity的回调方法, 在ZenPaymentChannelManager中对应的回调方法中调用
    public void onCreate(Bundle savedInstanceState);
    public void onStart();
    public void onStop();
    public void onPause();
    public void onResume();
    /**
     * Return true only when this channel consumed the result; the manager stops asking other
     * channels at the first true.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data);
    public void onNewIntent(Intent intent);
    public void onDestroy();

    public  ZenPaymentChannelConfig getConfig();
    /**
     * The manager uses this name in its log lines for each routed request.
     */
    public  String getPaymentChannelName();

    //初始化支付渠道
    public void init(ZenPaymentChannelConfig config, Activity _context, ZenPaymentListener listener);
    //请求商品列表，从支付渠道获取商品的价格，描述等信息
    public void requestProducts(String[] p_productIds);
    //购买商品
    public void purchase(String p_productId);
    //获取未校验的订单信息
    public void getUnverifiedReceiptList(String extra_info);
    //获取最近的历史订单
    public void getRecentHistoryReceiptList();

    //消耗一笔交易
    public void consume(String p_recepit);
    //重新连接支付渠道服务
    public void reconnectService();
    //查询支付渠道服务是否处于有效状态
    public boolean isPurchaseServiceValid();
}

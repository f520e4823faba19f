/*
 * Callback contract through which channels report asynchronous results; ZenPaymentChannelManager
 * implements it and passes itself to each channel's init. In onPurchaseFinished and
 * onReceiveProducts a result of 0 takes the manager's success path, while other codes come with an
 * error message.
 */
package com.brilano.paymentsmall;

import java.util.List;

public interface ZenPaymentListener {
    public void onPurchaseFinished(int result, ZenPaymentPurchaseData purchaseInfo, String errorMsg);
    public void onReceiveProducts(int result, List<ZenPaymentSkuData> products, String errorMsg);
    public void onGetUnverifiedReceiptList(List<ZenPaymentPurchaseData> purchaseInfos, String errorInfo, String extra_info);
    public void onGetRecentHistroyReceiptList(List<ZenPaymentPurchaseData> purchaseInfos, String errorInfo);
    public void onConsume(int result, String errorMsg);
    public void onError(String errJsonInfo);
}

/*
 * Immutable record of one purchase as a channel reports it: an id, the product, the receipt text,
 * and its signature.
 */
package com.brilano.paymentsmall;

public class ZenPaymentPurchaseData {
    /**
     * The Google Play channel sets this to an order id for current purchases and to a purchase
     * token for history records.
     */
    private final String purchaseId;
    private final String productId;
    private final String receipt;
    private final String signature;

    public ZenPaymentPurchaseData(String purchaseId, String productId, String receipt, String signature) {
        this.purchaseId = purchaseId;
        this.productId = productId;
        this.receipt = receipt;
        this.signature = signature;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getProductId() {
        return productId;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getSignature() {
        return signature;
    }
}

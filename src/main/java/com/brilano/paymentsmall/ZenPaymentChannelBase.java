/*
 * Partial default channel implementation that subclasses extend: it records a numeric channel id
 * and supplies no-op or permissive defaults for history receipts, reconnection and service
 * validity, leaving lifecycle, init, product, purchase and consume methods to the subclass.
 */
package com.brilano.paymentsmall;

public abstract class ZenPaymentChannelBase  implements ZenPaymentChannel {
    private int m_iPaymentChannel = 0;

    /**
     * Channel ids a subclass can pass to SetPaymentChannel; store channels use the 10000 range.
     */
    public static final int ZenPaymentChannelChinaMobileMM = 1;
    public static final int ZenPaymentChannelChinaMobileHeGame = 2;
    public static final int ZenPaymentChannelChinaTele = 3;
    public static final int ZenPaymentChannelChinaUni = 4;
    public static final int ZenPaymentChannelChinaUniSingle = 5;
    public static final int ZenPaymentChannelGooglePlay = 10000;
    public static final int ZenPaymentChannelAmazon = 10001;
    public static final int ZenPaymentChannelNaver = 10002;

    protected void SetPaymentChannel(int channel){
        m_iPaymentChannel = channel;
    }

    @Override
    public void getRecentHistoryReceiptList() {
    }
    public void reconnectService(){

    }
    /**
     * Reports the service as usable without checking, so the manager's validity check passes for
     * any subclass that does not override this.
     */
    public boolean isPurchaseServiceValid(){
        return true;
    }



}

package com.brilano.paymentsmall;

/**
 * One channel for ZenPaymentChannelManager: the class it is created from, and whether it is the
 * selected or the default one.
 */
public class ZenPaymentChannelConfig {
    /**
     * BaseMain fills this from Class.getName(), so it holds the fully qualified class name.
     */
    public String channel_class_name;
    public boolean selected = false;
    public boolean is_default = false;
}

/*
 * Settings handed to the payment channel manager: the activity, the channel list, and an enable
 * switch.
 */
package com.brilano.paymentsmall;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ZenPaymentChannelManagerConfig {
    public Activity context;
    public List<ZenPaymentChannelConfig> channel_configs = new ArrayList<>();
    public Boolean enable = false;
}

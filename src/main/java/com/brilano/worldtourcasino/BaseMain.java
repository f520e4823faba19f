/*
 * Sets up the JNI bridge, a Google Play payment channel, the ad manager and the help manager when
 * the activity is created. It then forwards each lifecycle step to the payment and ad managers. A
 * static instance lets other code reach the activity. On start and resume the activity's own step
 * runs first. On pause, stop and destroy the managers run first and super runs last.
 */
package com.brilano.worldtourcasino;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brilano.jni.WTCJNIBridge;
import com.brilano.paymentsmall.ZenPaymentChannelConfig;
import com.brilano.paymentsmall.ZenPaymentChannelGooglePlay;
import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.torreno.helpshift.HelpShiftManager;
import com.torreno.max.AdMaxManager;

/**
 * The game's activity: sets every Java part going and hands them the activity's lifecycle.
 */
public class BaseMain extends Activity {
    /**
     * Set in onCreate and read through getInstance; it is null until the first onCreate runs.
     */
    private static BaseMain sInstance = null;

    public static BaseMain getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so any code that reaches getInstance during setup gets this
        // activity.
        sInstance = this;
        super.onCreate(savedInstanceState);
        // The bridge is initialized before the payment and ad parts are created.
        WTCJNIBridge.initialize(this);

        // The only configured channel is Google Play, marked selected; the manager creates it from
        // its class name.
        ZenPaymentChannelConfig googlePlay = new ZenPaymentChannelConfig();
        googlePlay.channel_class_name = ZenPaymentChannelGooglePlay.class.getName();
        googlePlay.selected = true;
        ZenPaymentChannelManagerConfig paymentConfig = new ZenPaymentChannelManagerConfig();
        paymentConfig.context = this;
        paymentConfig.channel_configs.add(googlePlay);
        paymentConfig.enable = true;
        // Channels must be created before the manager's onCreate, which forwards to them.
        ZenPaymentChannelManager.getInstance().createChannelsFromConfig(paymentConfig);
        ZenPaymentChannelManager.getInstance().onCreate(savedInstanceState);

        AdMaxManager.getInstance().initialize(this);
        AdMaxManager.getInstance().onCreate(savedInstanceState);
        HelpShiftManager.getInstance().setActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ZenPaymentChannelManager.getInstance().onStart();
        AdMaxManager.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZenPaymentChannelManager.getInstance().onResume();
        AdMaxManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        // The managers pause before the activity's own pause runs.
        ZenPaymentChannelManager.getInstance().onPause();
        AdMaxManager.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        ZenPaymentChannelManager.getInstance().onStop();
        AdMaxManager.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The manager's onDestory passes destruction on to its channels; the Google Play channel
        // ends its billing connection there.
        ZenPaymentChannelManager.getInstance().onDestory();
        AdMaxManager.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded after the activity has handled them.
        ZenPaymentChannelManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZenPaymentChannelManager.getInstance().onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // The ad manager sees the back press first, and the activity still handles it.
        AdMaxManager.getInstance().onBackPressed();
        super.onBackPressed();
    }
}

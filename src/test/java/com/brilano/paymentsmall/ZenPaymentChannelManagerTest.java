/*
 * Robolectric tests that start Main, which sets up the payment manager singleton, and then drive
 * ZenPaymentChannelManager and its Google Play channel directly. Each result is read from the
 * calls that the NativeGame shadows record in place of the game's native methods. Results reach
 * the game on the game thread through ZenSDK.AsyncRunOnGLThread, so every check goes through
 * gameGot, which first waits for that thread. The disabled, missing-channel and channel-choice
 * paths rebuild the manager from a config made in restartManager. Private fields are read with
 * ReflectionHelpers.
 */
package com.brilano.paymentsmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.brilano.game.NativeGame;
import com.brilano.worldtourcasino.Main;
import com.brilano.zensdk.ZenSDK;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ZenPaymentChannelManagerTest {
    /**
     * Original JSON of a Google Play purchase. purchaseState 0 marks it purchased. The tests
     * expect this exact string back as the receipt, and also use it as a well-formed receipt to
     * consume.
     */
    private static final String PAID = "{\"orderId\":\"GPA.1\",\"productId\":\"coins_100\",\"purchaseToken\":\"tok\",\"purchaseState\":0}";

    private ActivityController<Main> controller;
    private ZenPaymentChannelManager manager;

    @Before
    public void startMain() {
        // setup() takes Main through create, start and resume, and Main's startup is what
        // configures the manager fetched next.
        controller = Robolectric.buildActivity(Main.class).setup();
        manager = ZenPaymentChannelManager.getInstance();
        // Main's startup may post calls to the game thread, so the test waits for them before
        // clearing; otherwise they could land in calls after the clear and match a later gameGot.
        awaitGameThread();
        NativeGame.calls.clear();
    }

    @After
    public void destroyMain() {
        // Destroys the activity so the next test's Main starts its startup again.
        controller.pause().stop().destroy();
    }

    /** Waits until the game thread has run what was posted to it so far. */
    private static void awaitGameThread() {
        // A marker runnable posted after everything already queued; once it runs, earlier posts
        // have run too.
        final CountDownLatch done = new CountDownLatch(1);
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        try {
            // The five-second limit fails the test instead of hanging it when the game thread
            // never runs the marker.
            assertTrue(done.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            // Rethrown unchecked because the helper declares no exceptions.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns null when no call of that name was recorded, so the caller's get(0) throws and the
     * test fails.
     */
    private static List<Object> gameGot(String name) {
        awaitGameThread();
        return NativeGame.last(name);
    }

    private ZenPaymentChannelGooglePlay googlePlay() {
        // The result is cast to the Google Play type; a different selected channel type would
        // throw ClassCastException.
        return ReflectionHelpers.getField(manager, "m_selected_channel");
    }

    @Test
    public void purchaseEndsUnpaidWithoutPlayStore() throws Exception {
        // The test expects result -1 and an errorInfo field when Play Billing cannot be reached.
        manager.purchase("coins_100");
        List<Object> result = gameGot("NativeDidCompletedTransaction");
        assertEquals(-1, result.get(0));
        assertTrue(new JSONObject((String) result.get(1)).has("errorInfo"));
    }

    @Test
    public void paidPurchaseReachesTheGameAsJson() throws Exception {
        // Calls the billing callback directly with response code 0, which Play Billing uses for
        // OK, and one purchase, skipping the billing client.
        googlePlay().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                Collections.singletonList(new Purchase(PAID, "sig")));
        List<Object> result = gameGot("NativeDidCompletedTransaction");
        assertEquals(0, result.get(0));
        JSONObject info = new JSONObject((String) result.get(1));
        // The purchase's orderId arrives as purchaseId, its original JSON as receipt and its
        // signature unchanged.
        assertEquals("GPA.1", info.getString("purchaseId"));
        assertEquals("coins_100", info.getString("productId"));
        assertEquals(PAID, info.getString("receipt"));
        assertEquals("sig", info.getString("signature"));
        assertFalse(info.has("errorInfo"));
    }

    private ZenPaymentChannelManager restartManager(ZenPaymentChannelConfig... channels) {
        // Tears the current manager down, then fetches it again from getInstance and builds
        // channels from the given configs in order, with payment enabled.
        manager.onDestory();
        ZenPaymentChannelManagerConfig config = new ZenPaymentChannelManagerConfig();
        config.context = controller.get();
        config.channel_configs.addAll(Arrays.asList(channels));
        config.enable = true;
        manager = ZenPaymentChannelManager.getInstance();
        manager.createChannelsFromConfig(config);
        return manager;
    }

    private static ZenPaymentChannelConfig channel(String className, boolean selected, boolean isDefault) {
        ZenPaymentChannelConfig config = new ZenPaymentChannelConfig();
        config.channel_class_name = className;
        config.selected = selected;
        config.is_default = isDefault;
        return config;
    }

    @Test
    public void disabledPaymentAndNoChannel() throws Exception {
        // Disabling makes purchase answer 1 with errorInfo naming the product after the colon.
        manager.setEnable(false);
        manager.purchase("coins_100");
        List<Object> disabled = gameGot("NativeDidCompletedTransaction");
        assertEquals(1, disabled.get(0));
        assertEquals("payment is not enabled:coins_100", new JSONObject((String) disabled.get(1)).getString("errorInfo"));

        // The only channel class cannot be loaded, so no channel exists. The null product leaves
        // nothing after the colon in the errorInfo, the result is 2, and an alert dialog is
        // expected on screen.
        restartManager(channel("no.such.Channel", true, false)).purchase(null);
        List<Object> noChannel = gameGot("NativeDidCompletedTransaction");
        assertEquals(2, noChannel.get(0));
        assertEquals("no payment channel:", new JSONObject((String) noChannel.get(1)).getString("errorInfo"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void selectedWinsOverDefaultAndOverAChannelThatFailsToLoad() {
        String googlePlay = ZenPaymentChannelGooglePlay.class.getName();
        // Worked example: configs 0 to 3 are default, selected-but-unloadable, selected, default.
        // Dropping config 1 leaves three channels, and config 2 becomes channels.get(1). That
        // channel is chosen over the defaults on either side and over the earlier selected entry.
        restartManager(channel(googlePlay, false, true), channel("no.such.Channel", true, false),
                channel(googlePlay, true, false), channel(googlePlay, false, true));

        List<ZenPaymentChannel> channels = ReflectionHelpers.getField(manager, "m_channels");
        assertEquals(3, channels.size());
        assertSame(channels.get(1), googlePlay());
    }

    @Test
    public void productList() throws Exception {
        // With no billing connection the product request is expected to fail with -1.
        manager.requestProducts(new String[]{"coins_100"});
        assertEquals(-1, gameGot("NativeOnFailedReceiveProducts").get(0));

        // A SkuDetails answer with code 0 is expected to reach the game as a JSON array keeping
        // productId, title, description and price.
        googlePlay().onSkuDetailsResponse(BillingResult.newBuilder().setResponseCode(0).build(),
                Collections.singletonList(new SkuDetails("{\"productId\":\"coins_100\",\"type\":\"inapp\","
                        + "\"title\":\"100 coins\",\"description\":\"A bag\",\"price\":\"$0.99\"}")));
        JSONObject product = new JSONArray((String) gameGot("NativeOnGetProductList").get(0)).getJSONObject(0);
        assertEquals("coins_100", product.getString("productId"));
        assertEquals("100 coins", product.getString("title"));
        assertEquals("A bag", product.getString("description"));
        assertEquals("$0.99", product.getString("price"));
    }

    @Test
    public void receiptsConsumeAndService() throws Exception {
        // With no service the expected answer is empty purchase info and an error starting with
        // "-1:". The extra argument "login" is passed through unchanged.
        manager.getUnverifiedReceiptList("login");
        List<Object> unverified = gameGot("NativeOnGetUnverifiedReceiptList");
        assertEquals("", unverified.get(0));
        assertTrue(((String) unverified.get(1)).startsWith("-1:"));
        assertEquals("login", unverified.get(2));

        manager.getRecentHistoryReceiptList();
        assertEquals("", gameGot("NativeOnGetRecentHistoryReceiptList").get(0));

        // A well-formed receipt gives -1 here, while a string that is not a receipt gives 5
        // instead.
        manager.consume(PAID);
        assertEquals(-1, gameGot("NativeOnConsumeTransaction").get(0));
        manager.consume("not a receipt");
        assertEquals(5, gameGot("NativeOnConsumeTransaction").get(0));

        assertFalse(manager.isPurchaseServiceValid());
        // Cleared so that the NativeOnPurchaseError read next can only come from reconnectService.
        NativeGame.calls.clear();
        manager.reconnectService();
        assertEquals(3, new JSONObject((String) gameGot("NativeOnPurchaseError").get(0)).getInt("errorCode"));
    }

    @Test
    public void activityResultStopsAtTheFirstChannelThatTakesIt() {
        // Counts how many times each of the two added channels is asked.
        final int[] asked = new int[2];
        for (int i = 0; i < 2; i++) {
            final int index = i;
            // A Google Play channel that claims every activity result it is given.
            ZenPaymentChannel taking = new ZenPaymentChannelGooglePlay() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    asked[index]++;
                    return true;
                }
            };
            taking.init(channel("taking", false, false), controller.get(), manager);
            manager.registerNewPaymentChannel(taking);
        }
        Main main = controller.get();
        // Starts an activity for a result with request code 7 and delivers RESULT_OK back through
        // Robolectric. The test expects Main to pass it to the manager, which stops at the first
        // added channel that returns true.
        main.startActivityForResult(new Intent(Intent.ACTION_VIEW), 7);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(1, asked[0]);
        assertEquals(0, asked[1]);
    }
}

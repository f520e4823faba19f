/*
 * Tests AdMaxManager with the AppLovin stubs, whose ads load, play and call back through posts to
 * the main looper, so each step is followed by idling that looper. Setup gives both unit ids. Each
 * test then builds the interstitial or rewarded part and checks the manager's state and the
 * recorded calls to the shadowed ad-listener natives.
 */
package com.torreno.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.brilano.game.NativeGame;
import com.brilano.worldtourcasino.Main;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdMaxManagerTest {
    private AdMaxManager manager;

    @Before
    public void startMain() {
        // Each test starts from a new manager, as a new process would.
        ReflectionHelpers.setStaticField(AdMaxManager.class, "mInstance", null);
        Robolectric.buildActivity(Main.class).setup();
        manager = AdMaxManager.getInstance();
        // max_ad_unitId is the interstitial unit and max_rv_unitId the rewarded one. Tests match
        // these ids in the recorded calls.
        manager.initAdConfigs("{\"max_ad_unitId\": \"inter-unit\", \"max_rv_unitId\": \"rv-unit\"}");
        NativeGame.calls.clear();
    }

    private static void idle() {
        // Runs the tasks due now, and those they post in turn; tasks posted with a delay stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> callNames() {
        List<String> names = new ArrayList<>();
        // Iterating a synchronizedList requires holding its lock.
        synchronized (NativeGame.calls) {
            for (List<Object> call : NativeGame.calls) {
                names.add((String) call.get(0));
            }
        }
        return names;
    }

    @Test
    public void interstitialLoadsAndShowsAtAPlace() {
        manager.initAdInterManager("{}");
        // Not ready until the posted load task has run.
        assertFalse(manager.isInterAdReady(0));
        manager.loadInterAdInAllChannels();
        idle();
        assertTrue(manager.isInterAdReady(0));
        assertEquals("inter-unit", NativeGame.last("onLoadAdSucceeded").get(1));

        // After the show, the test expects place 4 to be kept and the ad to be ready again. That
        // means the manager loaded again once the ad was hidden, and idle ran that load as well.
        manager.showInterstitial(4);
        idle();
        assertEquals(4, manager.getAdPlace());
        assertEquals("inter-unit", NativeGame.last("onAdShow").get(1));
        List<Object> shown = NativeGame.last("onShowAdSucceeded");
        assertEquals(MaxAdFormat.INTERSTITIAL.toString(), shown.get(0));
        assertEquals(4, shown.get(1));
        assertTrue(manager.isInterAdReady(0));
    }

    @Test
    public void placeIsKeptOnlyWhenAnAdShows() {
        manager.initAdInterManager("{}");
        // With nothing loaded the stub fails the display with -1. The place is expected to stay
        // -1, and no game call at all should be recorded.
        manager.showInterstitial(9);
        idle();
        assertEquals(-1, manager.getAdPlace());
        assertTrue(callNames().isEmpty());
    }

    @Test
    public void configsWithoutAUnitIdCreateNoAd() {
        // "{}" replaces the ids given in setup, so neither ad is created. Input that is not JSON
        // also leaves the interstitial unset.
        manager.initAdConfigs("{}");
        manager.initAdInterManager("{}");
        manager.initAdRvManager("{}");
        assertNull(manager.getMaxInterstitialAd());
        assertNull(manager.getMaxRewardedAd());
        manager.initAdConfigs("not json");
        manager.initAdInterManager("{}");
        assertNull(manager.getMaxInterstitialAd());
    }

    @Test
    public void failedLoadRetriesAfterThreeSeconds() {
        manager.initAdInterManager("{}");
        // The error code 204 reaches the game as the string "204".
        new AdMaxListener(manager).onAdLoadFailed("inter-unit", 204);
        assertEquals("204", NativeGame.last("onLoadAdFailed").get(2));
        // idle alone does not run the retry, because it is delayed. Advancing the clock three
        // seconds runs the new load and its loaded callback.
        idle();
        assertFalse(manager.isInterAdReady(0));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(manager.isInterAdReady(0));
    }

    @Test
    public void rewardedVideoRewardsAndEnds() {
        manager.initAdRvManager("{}");
        manager.loadRvAdInAllChannels();
        idle();
        assertTrue(manager.isRvAdReady());
        assertEquals("rv-unit", NativeGame.last("callbackRvLoadSucceeded").get(1));

        NativeGame.calls.clear();
        manager.showRewardVideo();
        idle();
        // Expected order: begin on video start, finished on completion, end on hide, then the
        // reload's success. The reward itself records no call.
        assertEquals(List.of("callbackRvBegin", "callbackRvFinished", "callbackRvEnd", "callbackRvLoadSucceeded"),
                callNames());
    }

    @Test
    public void videoHiddenBeforeCompletionIsNotAFullView() {
        manager.initAdRvManager("{}");
        AdMaxRvListener listener = new AdMaxRvListener(manager);
        MaxAd ad = new MaxAd("rv-unit", MaxAdFormat.REWARDED);
        // Started and then hidden with no completion, so the video counts as not fully viewed.
        listener.onRewardedVideoStarted(ad);
        listener.onAdHidden(ad);
        assertEquals(List.of("callbackRvFinishedWithoutFulView", "callbackRvEnd"), callNames());
    }
}

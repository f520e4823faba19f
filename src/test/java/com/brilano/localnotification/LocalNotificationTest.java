/*
 * Robolectric tests of LocalNotification scheduling. Each schedule call sets an alarm. Firing the
 * alarm runs the receiver, which posts a notification under the badge number as its id, with the
 * title, the text, a channel and a tap intent for Main. Each test reads the alarm and notification
 * services from the activity that LocalNotification holds.
 */
package com.brilano.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brilano.worldtourcasino.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void startMain() {
        Robolectric.buildActivity(Main.class).setup();
        // LocalNotification keeps the activity it first saw, so read the services through that one.
        Activity activity = ReflectionHelpers.getStaticField(LocalNotification.class, "mActivity");
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void fireNextAlarm() {
        // Fires the earliest alarm, then idles the main looper so the notification the receiver
        // posts is present before the assertions.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scheduledNotificationIsPostedWhenTheAlarmFires() {
        long now = System.currentTimeMillis();
        // The arguments are the delay in seconds, the text, the title and the badge number.
        LocalNotification.scheduleNotification(3600, "Your bonus is ready", "Free coins", 3);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 3600 seconds is 3,600,000 ms after now, with 5 seconds allowed for test delay.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 3600_000L) < 5_000L);
        fireNextAlarm();

        // The notification id is the badge number, 3.
        Notification notification = notifications.getNotification(3);
        assertEquals("Free coins", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your bonus is ready", notification.extras.getString(Notification.EXTRA_TEXT));
        // Without local info the notification uses the channel "my_channel_id_01".
        assertEquals("my_channel_id_01", notification.getChannelId());
        assertEquals(Main.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void localInfoIsTheChannelAndAnExtra() {
        // The extra argument becomes both the channel id and the "localInfo" extra.
        LocalNotification.scheduleNotificationLocalInfo(60, "Spin again", "Tournament", 5, "tournament");
        fireNextAlarm();

        Notification notification = notifications.getNotification(5);
        assertEquals("tournament", notification.getChannelId());
        assertEquals("tournament", notification.extras.getString("localInfo"));

        // A tap opens Main with the payload of the notification tapped, not of a later one.
        LocalNotification.scheduleNotificationLocalInfo(60, "Claim", "Daily", 6, "daily");
        fireNextAlarm();
        assertEquals("tournament", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("localInfo"));
        assertEquals("daily", shadowOf(notifications.getNotification(6).contentIntent).getSavedIntent().getStringExtra("localInfo"));
    }

    @Test
    public void sameBadgeReplacesTheEarlierAlarm() {
        LocalNotification.scheduleNotification(60, "first", "Slots", 7);
        LocalNotification.scheduleNotification(120, "second", "Slots", 7);
        // Scheduling twice for badge 7 leaves one alarm, and the later text is the one posted.
        assertEquals(1, alarms.getScheduledAlarms().size());
        fireNextAlarm();
        assertEquals("second", notifications.getNotification(7).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void noBadgePostsNothing() {
        Activity activity = ReflectionHelpers.getStaticField(LocalNotification.class, "mActivity");
        // The receiver is called directly with text but no badge extra, and it posts nothing.
        new LocalNotificationReceiver().onReceive(activity,
                new Intent(activity, LocalNotificationReceiver.class).putExtra("alertText", "x"));
        assertEquals(0, notifications.size());
    }

    @Test
    public void unscheduleCancelsAlarmsAndClearsNotifications() {
        // Badge 0 still posts a notification, which the unschedule call must then clear.
        LocalNotification.scheduleNotification(60, "posted", "Slots", 0);
        fireNextAlarm();
        LocalNotification.scheduleNotification(60, "pending", "Slots", 31);

        // Clears the posted notification and cancels the alarm that is still pending.
        LocalNotification.unscheduleNotification();
        assertEquals(0, notifications.size());
        assertNull(alarms.peekNextScheduledAlarm());
    }
}

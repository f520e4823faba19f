/*
 * Schedules and cancels alarms that later broadcast to LocalNotificationReceiver, which builds the
 * visible notification from the intent extras. Each alarm's PendingIntent uses request code 1000
 * plus the badge number. Scheduling again with the same badge therefore replaces the earlier alarm
 * and its extras, and unscheduleNotification cancels by rebuilding those same request codes. All
 * calls go through the Activity captured when the class is initialized.
 */
package com.brilano.localnotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brilano.log.MyLog;
import com.brilano.worldtourcasino.BaseMain;

public class LocalNotification{

    /**
     * Read once, at class initialization. BaseMain's instance must already exist at that point, or
     * every method here throws NullPointerException when it first uses mActivity.
     */
    private static Activity mActivity = BaseMain.getInstance();

    private static final String TAG="LocalNotification";

    public static void scheduleNotification(int timeFromNow, String alertText, String alertAction, int badgeNumber) {
        MyLog.i(TAG, "scheduleNotification begin, timeFromNow="
                +timeFromNow+", alertText="+alertText+", alertAction="+alertAction+", badgeNumber="+badgeNumber);

        AlarmManager alarmManager = (AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mActivity, LocalNotificationReceiver.class);
        intent.putExtra("alertText", alertText);
        intent.putExtra("alertAction", alertAction);
        intent.putExtra("badgeNumber", badgeNumber);
        // The request code is 1000 plus the badge, so badge 3 gives 1003. FLAG_UPDATE_CURRENT
        // gives an existing PendingIntent with that code the new extras.
        final int id = 1000 + badgeNumber;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // timeFromNow is in seconds. Multiplying by 1000L does the arithmetic in long, so
        // 3,000,000 s becomes 3,000,000,000 ms with no int overflow.
        long timestamp = timeFromNow * 1000L;
        long triggerAtMillis = System.currentTimeMillis() + timestamp;

        // From Android M on, setAndAllowWhileIdle lets the RTC_WAKEUP alarm fire during Doze;
        // older releases use plain set.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }
        else{
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }

        MyLog.i(TAG, "scheduleNotification end.");
    }

    /**
     * Works like scheduleNotification but adds a localInfo extra, which the receiver uses as the
     * channel id and passes on to the launched Activity. Both methods share the 1000 plus badge
     * code, so this replaces an alarm that either method scheduled with the same badge.
     */
    public static void scheduleNotificationLocalInfo(int timeFromNow, String alertText, String alertAction, int badgeNumber,String localInfo) {
        MyLog.i(TAG, "scheduleNotificationLocalInfo begin, timeFromNow="
                +timeFromNow+", alertText="+alertText+", alertAction="+alertAction+", badgeNumber="+badgeNumber+", localInfo="+localInfo);

        AlarmManager alarmManager = (AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mActivity, LocalNotificationReceiver.class);
        intent.putExtra("alertText", alertText);
        intent.putExtra("alertAction", alertAction);
        intent.putExtra("badgeNumber", badgeNumber);
        intent.putExtra("localInfo", localInfo);
        final int id = 1000 + badgeNumber;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long timestamp = timeFromNow * 1000L;
        long triggerAtMillis = System.currentTimeMillis() + timestamp;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }
        else{
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }

        MyLog.i(TAG, "scheduleNotificationLocalInfo end.");
    }

    /**
     * Clears the notifications on screen, then cancels alarms with request codes 1000 to 1031,
     * which covers badge numbers 0 to 31 only. The rebuilt intent carries no extras, yet it still
     * matches, because PendingIntent matching ignores extras.
     */
    public static void unscheduleNotification(){
        MyLog.i(TAG, "unScheduleNotification start");
        NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        AlarmManager alarmManager = (AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(mActivity, LocalNotificationReceiver.class);
        for(int i=0; i<32; i++){
            final int id = 1000 + i;
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pendingIntent);
        }
        MyLog.i(TAG, "unScheduleNotification end.");
    }
}

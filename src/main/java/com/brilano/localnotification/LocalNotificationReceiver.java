/*
 * Turns an alarm broadcast into a visible notification. It reads the text, title, badge number and
 * optional localInfo extras and picks a channel. It then builds the notification with a tap action
 * that reopens Main carrying localInfo, and posts it with the badge number as the notification id.
 * Sound and vibration defaults are added only during daytime hours.
 */
package com.brilano.localnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.brilano.log.MyLog;
import com.brilano.vegasdeluxeslots.R;
import com.brilano.worldtourcasino.Main;

import java.util.Calendar;

public class LocalNotificationReceiver extends BroadcastReceiver{

    private static final String TAG = "LocalNotificationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        final String alertText = intent.getStringExtra("alertText");
        final String alertAction = intent.getStringExtra("alertAction");
        // localInfo stays null for alarms set through scheduleNotification, which adds no such
        // extra.
        final String localInfo;
        if(intent.hasExtra("localInfo"))
            localInfo = intent.getStringExtra("localInfo");
        else localInfo = null;
        // Defaults to -1 when the extra is missing, and that value skips posting below.
        final int badgeNumber = intent.getIntExtra("badgeNumber", -1);

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

         String channelId = "my_channel_id_01";
        // A non-empty localInfo becomes the channel id, so each distinct localInfo value gets its
        // own channel; null or empty keeps the default id.
        if(localInfo!= null&&localInfo.length()>0){
            channelId = localInfo;
        }
        CharSequence channelName = "My Notifications";
        String channelDesc = "Channel description";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // Channels exist only from Android O on. Creating one again under an existing id leaves
        // its importance, lights and vibration as they were first set, so the values below take
        // effect only the first time an id is used.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(channelDesc);
            // Configure the notification channel.
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            // The pattern is in milliseconds: wait 0, vibrate 1000, pause 500, vibrate 1000.
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(alertAction)
                .setContentText(alertText)
                .setAutoCancel(true);
        // An empty localInfo still goes into the extras here, even though it did not replace the
        // channel id above.
        if(localInfo!=null){
            Bundle bundle = new Bundle();
            bundle.putString("localInfo", localInfo);
            mBuilder.setExtras(bundle);
        }

        Intent resultIntent = new Intent(context, Main.class);
        if(localInfo!=null)
            resultIntent.putExtra("localInfo", localInfo);

        // CLEAR_TOP with SINGLE_TOP reuses a running Main at the top of its task instead of
        // stacking a new one.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The badge is the request code as it is the notification id, so each notification keeps
        // its own extras and FLAG_UPDATE_CURRENT only refreshes the one it replaces.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                badgeNumber,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        mBuilder.setContentIntent(resultPendingIntent);

        Notification notification = mBuilder.build();

        // Calendar.getInstance uses the device's default time zone, so the hour window follows the
        // user's local clock.
        Calendar cal = Calendar.getInstance();
        long time = System.currentTimeMillis();
        cal.setTimeInMillis(time);
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);

        // sound and vibration only between 7:00 and 22:59
        if(hourOfDay<=22&&hourOfDay>=7) {
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        // A missing or negative badge number posts nothing. A repeated badge number replaces the
        // notification already shown under that id.
        if(badgeNumber>=0) {
            notificationManager.notify(badgeNumber, notification);
        }

        MyLog.i(TAG, "LocalNotificationReceiver::onReceive End.");
    }
}

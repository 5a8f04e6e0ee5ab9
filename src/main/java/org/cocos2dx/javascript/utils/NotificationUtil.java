/*
 * Schedules, posts and clears local notifications. notifyByAlarm hands a serialized NotifyObject
 * to AlarmTimerUtil under action TIMER_ACTION, keyed by notifyId. It also records the largest
 * notifyId in the SHARE_PREFERENCE_NOTIFICATION preferences. clearAllNotifyMsg reads that value
 * back to cancel every alarm up to it. notifyByAlarmByReceiver builds and posts the notification
 * itself, choosing a builder by SDK level.
 */
package org.cocos2dx.javascript.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.model.NotifyObject;

public class NotificationUtil {
    private static final String TAG = "NotificationUtil";

    /**
     * Failures are logged and not rethrown, so callers never see an exception from cancelling.
     */
    public static void cancelNotify(Context context, Integer notifyId) {
        try {
            AlarmTimerUtil.cancelAlarmTimer(context, "TIMER_ACTION", notifyId);
        } catch (Exception e) {
            Log.e(TAG, "取消通知失败", e);
        }
    }

    public static void clearAllNotifyMsg(Context context) {
        try {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
            // The default of 0 makes the loop run zero times when no alarm was ever recorded.
            int maxAlarmId = sharedPreferences.getInt("KEY_MAX_ALARM_ID", 0);
            // Ids from 1 up to the stored maximum are cancelled; for example, a maximum of 3
            // cancels 1, 2 and 3. Alarms with id 0 or below are not reached here.
            for (int alarmId = 1; alarmId <= maxAlarmId; alarmId++) {
                AlarmTimerUtil.cancelAlarmTimer(context, "TIMER_ACTION", alarmId);
            }
            // Removing the key resets the maximum, so the next notifyByAlarm starts counting from
            // its own notifyId.
            sharedPreferences.edit().remove("KEY_MAX_ALARM_ID").commit();
        } catch (Exception e) {
            Log.e(TAG, "取消通知失败", e);
        }
    }

    public static void notifyByAlarm(Context context, NotifyObject notifyObject) {
        if (notifyObject == null) {
            return;
        }
        // When firstTime is 0 or less, no alarm is set, but the maximum id below is still updated.
        if (notifyObject.firstTime > 0) {
            try {
                Map<String, Serializable> extras = new HashMap<>();
                // The extras carry type, not notifyId; type later becomes the posted
                // notification's id, while notifyId stays the alarm id.
                extras.put("KEY_NOTIFY_ID", notifyObject.type);
                // NotifyObject.to can throw IOException. When it does, the alarm is skipped after
                // the stack trace prints, yet the id is still recorded.
                extras.put("KEY_NOTIFY", NotifyObject.to(notifyObject));
                AlarmTimerUtil.setAlarmTimer(context, notifyObject.notifyId, notifyObject.firstTime, "TIMER_ACTION", extras);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clearAllNotifyMsg cancels ids 1..this value, so it keeps the largest notifyId so far.
        editor.putInt("KEY_MAX_ALARM_ID", Math.max(notifyObject.notifyId, sharedPreferences.getInt("KEY_MAX_ALARM_ID", 0)));
        // commit writes synchronously, so the new maximum is stored before this method returns.
        editor.commit();
    }

    public static void notifyByAlarmByReceiver(Context context, NotifyObject notifyObject) {
        if (context != null && notifyObject != null) {
            // The current time is always positive, so notifyMsg's time check passes. type serves
            // as both the notification id and the PendingIntent request code.
            notifyMsg(context, notifyObject, notifyObject.type, System.currentTimeMillis(), (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        }
    }

    private static void notifyMsg(Context context, NotifyObject notifyObject, int id, long time, NotificationManager notificationManager) {
        if (context != null && notifyObject != null) {
            // A null manager is looked up from the context, so callers may pass null.
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // A time of 0 or less posts nothing.
            if (time > 0) {
                Intent intent = new Intent(context, notifyObject.activityClass);
                // A blank or whitespace-only param is left out of the intent.
                if (notifyObject.param != null && notifyObject.param.trim().length() > 0) {
                    intent.putExtra("param", notifyObject.param);
                }
                Notification notification = null;
                // The notification id is the request code, so each notification on screen keeps
                // its own "param"; FLAG_UPDATE_CURRENT refreshes it when the id repeats.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), notifyObject.icon);
                // Android 8.0 and later need a channel; creating one that already exists is
                // allowed, so this repeats on every call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Once the channel exists, later calls do not change its light or vibration
                    // settings on the device; only name and description can change this way.
                    NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "notice", NotificationManager.IMPORTANCE_LOW);
                    notificationChannel.enableLights(true);
                    notificationChannel.setDescription("just show notice");
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.GREEN);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationManager.createNotificationChannel(notificationChannel);
                    Notification.Builder builder = new Notification.Builder(context, "my_channel_01").setAutoCancel(true).setContentIntent(pendingIntent).setContentTitle(notifyObject.title).setContentText(notifyObject.content).setOngoing(false).setSmallIcon(notifyObject.icon).setLargeIcon(largeIcon).setWhen(System.currentTimeMillis());
                    // Sub-text is set only when it has non-whitespace characters, and the same
                    // check repeats in each builder branch.
                    if (notifyObject.subText != null && notifyObject.subText.trim().length() > 0) {
                        builder.setSubText(notifyObject.subText);
                    }
                    notification = builder.build();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(context).setContentTitle(notifyObject.title).setContentText(notifyObject.content).setSmallIcon(notifyObject.icon).setContentIntent(pendingIntent).setAutoCancel(true).setOngoing(false).setLargeIcon(largeIcon).setWhen(System.currentTimeMillis());
                    if (notifyObject.subText != null && notifyObject.subText.trim().length() > 0) {
                        compatBuilder.setSubText(notifyObject.subText);
                    }
                    notification = compatBuilder.build();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Notification.Builder legacyBuilder = new Notification.Builder(context).setAutoCancel(true).setContentIntent(pendingIntent).setContentTitle(notifyObject.title).setContentText(notifyObject.content).setOngoing(false).setSmallIcon(notifyObject.icon).setLargeIcon(largeIcon).setWhen(System.currentTimeMillis());
                    if (notifyObject.subText != null && notifyObject.subText.trim().length() > 0) {
                        legacyBuilder.setSubText(notifyObject.subText);
                    }
                    notification = legacyBuilder.build();
                }
                // Below Android 4.1 no builder branch runs, so nothing is posted.
                if (notification != null) {
                    // Posting with an id already on screen replaces that notification instead of
                    // adding another.
                    notificationManager.notify(id, notification);
                }
            }
        }
    }
}

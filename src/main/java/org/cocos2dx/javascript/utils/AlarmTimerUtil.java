/*
 * Sets and cancels one-shot wall-clock alarms that broadcast to AlarmReceiver. Each alarm is keyed
 * by its action and by alarmId, used as the PendingIntent request code.
 */
package org.cocos2dx.javascript.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Map;

import org.cocos2dx.javascript.AlarmReceiver;

public class AlarmTimerUtil {
    public static void setAlarmTimer(Context context, int alarmId, long time, String action, Map<String, Serializable> extras) {
        Intent intent = alarmIntent(context, action);
        for (Map.Entry<String, Serializable> entry : extras.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        // FLAG_UPDATE_CURRENT puts the new extras into a matching PendingIntent, and set replaces
        // any alarm with that PendingIntent. So scheduling id 7 twice leaves one alarm, at the
        // second call's time. RTC_WAKEUP takes milliseconds since the epoch and wakes the device.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    public static void cancelAlarmTimer(Context context, String action, int alarmId) {
        // Extras are not compared when intents are matched, so action and id alone find the alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, alarmIntent(context, action), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
    }

    // The alarm is found again by the same action, receiver and request code.
    private static Intent alarmIntent(Context context, String action) {
        return new Intent(action).setClass(context, AlarmReceiver.class);
    }
}

/*
 * Schedules notifications through AppActivityManager.sendNotify and checks the alarms held by
 * Robolectric's AlarmManager shadow, then fires one alarm to see the notification that results.
 * Each test starts a fresh activity first.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.cocos2dx.javascript.utils.NotificationUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private AppActivity activity;
    private AlarmManager alarmManager;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    }

    private static void sendNotify(int notifyId, long firstTime) {
        // Every field but notifyId and firstTime is fixed, with type 2.
        AppActivityManager.sendNotify("{\"notifyId\":" + notifyId + ",\"type\":2,\"title\":\"Energy\",\"subText\":\"full\",\"content\":\"Come back\",\"param\":\"p\",\"firstTime\":" + firstTime + "}");
    }

    @Test
    public void alarmPostsNotificationUnderType() throws Exception {
        sendNotify(7, 1900000000000L);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        // firstTime is expected to be used unchanged as the alarm's trigger time.
        assertEquals(1900000000000L, alarm.triggerAtTime);

        // Sending the PendingIntent delivers the broadcast; idling runs the receiver.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The notification is looked up by id 2, the type, not by notifyId 7.
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertEquals("Energy", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("full", notification.extras.getString(Notification.EXTRA_SUB_TEXT));
    }

    @Test
    public void cancelNotifyRemovesItsAlarm() {
        sendNotify(7, 1900000000000L);
        // The notifyId alone is expected to be enough to drop the alarm.
        NotificationUtil.cancelNotify(activity, 7);
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }

    @Test
    public void clearAllRemovesLargerEarlierAlarm() {
        // Two alarms are set, the larger id first; clearing is expected to remove both.
        sendNotify(5, 1900000000000L);
        sendNotify(3, 1900000000000L);
        NotificationUtil.clearAllNotifyMsg(activity);
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    @Test
    public void noFirstTimeSetsNoAlarm() {
        // A firstTime of 0 is expected to schedule nothing.
        sendNotify(7, 0);
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }
}

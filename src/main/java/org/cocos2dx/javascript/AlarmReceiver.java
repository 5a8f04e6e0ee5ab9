/*
 * Receives the scheduled alarm broadcast, rebuilds its NotifyObject from the KEY_NOTIFY string
 * extra and has NotificationUtil post it. Any other action is ignored, and a failure to decode or
 * post is only logged.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.cocos2dx.javascript.model.NotifyObject;
import org.cocos2dx.javascript.utils.NotificationUtil;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"TIMER_ACTION".equals(intent.getAction())) {
            return;
        }
        try {
            NotificationUtil.notifyByAlarmByReceiver(context, NotifyObject.from(intent.getStringExtra("KEY_NOTIFY")));
        } catch (Exception e) {
            Log.e("AlarmReceiver", "通知失败", e);
        }
    }
}

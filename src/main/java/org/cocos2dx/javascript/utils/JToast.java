/*
 * Shows toast messages through one shared Toast instance, changing its text and duration before
 * each show instead of creating a new Toast per message. The instance is built lazily from the
 * first non-null context.
 */
package org.cocos2dx.javascript.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public final class JToast {
    private static Toast sToast;

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int duration) {
        // With a null context this still returns the shared toast if one exists; before the first
        // creation it is null and nothing is shown.
        Toast toast = getToast(context);
        if (toast != null) {
            toast.setText(text);
            toast.setDuration(duration);
            toast.show();
        }
    }

    @SuppressLint("ShowToast")
    private static Toast getToast(Context context) {
        if (context == null) {
            return sToast;
        }
        if (sToast == null) {
            synchronized (JToast.class) {
                if (sToast == null) {
                    // Holding the application context keeps the shared toast from pinning an
                    // activity.
                    sToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
                }
            }
        }
        return sToast;
    }
}

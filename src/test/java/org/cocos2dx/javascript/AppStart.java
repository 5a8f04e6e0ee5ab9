/*
 * Runs start-up once and grants every permission asked, asserting nothing, so the start-up logs
 * can be read.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, under Robolectric: the manifest's application, then the
 * launcher activity; then the player grants the permissions it asks for. Run it with
 * mvn test -Dtest=AppStart -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Log.i("AppStart", "started " + activity.getComponentName().getClassName());
        // The permissions are read from the request itself rather than listed here.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        Log.i("AppStart", "permissions asked: " + Arrays.toString(asked) + "; granting them");
        // Granted in the shadow first, so later permission checks pass too.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // A new int array is all zeros, which is PERMISSION_GRANTED for each permission.
        activity.onRequestPermissionsResult(100001, asked, new int[asked.length]);
        // Idling runs any work posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

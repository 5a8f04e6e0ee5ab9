// Stand-in for the U8 SDK core: the activity lifecycle callback that a channel overrides.
package com.u8.sdk;

public class ActivityCallbackAdapter {
    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}

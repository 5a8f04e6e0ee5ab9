// Stand-in for the U8 SDK core: holds the application, the activity and the settings from
// assets/developer_config.properties, hands the activity's lifecycle to the channel's callback,
// and passes the channel's answers on to the listener that the activity sets.
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

public class U8SDK {
    private static U8SDK instance;
    private Application application;
    private Activity context;
    private SDKParams sdkParams;
    private ActivityCallbackAdapter activityCallback;
    private IU8SDKListener listener;

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void init(Activity activity) {
        this.context = activity;
        Properties props = new Properties();
        try {
            InputStream in = activity.getAssets().open("developer_config.properties");
            props.load(in);
            in.close();
        } catch (Exception e) {
            Log.e("U8SDK", "load developer_config.properties failed", e);
        }
        sdkParams = new SDKParams(props);
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    /**
     * Keeps one listener, so a later call replaces the earlier one; the U8 SDK core adds each
     * listener to a list and passes every answer to each.
     */
    public void setSDKListener(IU8SDKListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps one callback, so a later call replaces the earlier one; the U8 SDK core keeps a list
     * and forwards each lifecycle call to all of them.
     */
    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    public void runOnMainThread(Runnable runnable) {
        context.runOnUiThread(runnable);
    }

    public void onCreate() {
        if (activityCallback != null) {
            activityCallback.onCreate();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void onResult(int code, String msg) {
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onLoginResult(String result) {
        if (listener != null) {
            listener.onLoginResult(result);
        }
    }

    public void onSwitchAccount() {
        if (listener != null) {
            listener.onSwitchAccount();
        }
    }
}

/*
 * Hands the application to U8SDK and runs HuaWeiSDK's application-level setup when the process
 * starts, before any activity.
 */
package org.cocos2dx.javascript;

import android.app.Application;

import com.u8.sdk.HuaWeiSDK;
import com.u8.sdk.U8SDK;

public class AppApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        U8SDK.getInstance().setApplication(this);
        HuaWeiSDK.getInstance().initSDKInApplication();
    }
}

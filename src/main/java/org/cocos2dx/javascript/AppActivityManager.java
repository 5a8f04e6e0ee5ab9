/*
 * Static bridge between the game's script layer and the one AppActivity instance. Outbound calls
 * such as device info, login, pay, ads, notifications and restart forward to the stored activity.
 * Inbound SDK results for login, pay, account switch and video ads become JavaScript calls that
 * run on the GL thread. setActivity must run before any forwarding method, or mAppActivity is null
 * and those methods throw NullPointerException.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppActivityManager {
    /**
     * Shared by every forwarding method and replaced on each setActivity call.
     */
    private static AppActivity mAppActivity;

    public static void setActivity(AppActivity activity) {
        mAppActivity = activity;
    }

    public static String getDeviceId() {
        return mAppActivity.getDeviceId_2();
    }

    public static String getDeviceInfo() {
        return mAppActivity.getDeviceInfo();
    }

    public static void login() {
        mAppActivity.login();
    }

    public static void exit() {
        mAppActivity.exit();
    }

    public static void pay(String payInfo) {
        mAppActivity.pay(payInfo);
    }

    public static int getU8Channel() {
        return mAppActivity.getU8Channel();
    }

    public static void showVideoAd(String codeId, String extra) {
        mAppActivity.showU8Ad(codeId, extra, "", 1);
    }

    public static void submitExtraData(String extraData) {
        mAppActivity.submitExtraData(extraData);
    }

    public static void onLogin(final String data) {
        // evalString runs code in the script engine, so the call is posted to the GL thread rather
        // than run on the caller's thread; data is final so the Runnable can capture it.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.Global.ad_sdk.onLoginU8('" + escapeJs(data) + "')");
            }
        });
    }

    public static void onPayResult(final int code) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                // The int code needs no escaping and reaches JavaScript as a quoted string, for
                // example onPayResult('0').
                Cocos2dxJavascriptJavaBridge.evalString("window.Global.ad_sdk.onPayResult('" + code + "')");
            }
        });
    }

    public static void onSwitchAccount(final String data) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.Global.ad_sdk.onSwitchAccount('" + escapeJs(data) + "')");
            }
        });
    }

    public static void onVideoCallback(final String callbackType, final String codeId, final String msg) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.Global.ad_sdk.onVideoCallback('" + escapeJs(callbackType) + "','" + escapeJs(codeId) + "','" + escapeJs(msg) + "')");
            }
        });
    }

    public static void sendNotify(String notifyInfo) {
        mAppActivity.sendNotify(notifyInfo);
    }

    public static void exitApp() {
        mAppActivity.exitApp();
    }

    public static void reStartApp() {
        mAppActivity.reStartApp();
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(String value) {
        // Null passes through, and string concatenation then renders it as the text null, so the
        // script receives 'null'.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, because doing it later would double the backslashes just
        // added before quotes; for example it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}

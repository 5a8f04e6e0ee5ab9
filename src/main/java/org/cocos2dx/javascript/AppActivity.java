/*
 * Hosts the game's Android activity and links it to the U8 and Huawei SDKs. onCreate registers the
 * activity with AppActivityManager and installs a listener that sends SDK results back through
 * AppActivityManager, then starts the SDKs. Lifecycle and permission callbacks are passed on to
 * U8SDK. The public methods take JSON strings, copy their fields into SDK objects and hand them to
 * HuaWeiSDK or NotificationUtil, logging and dropping any input that fails to parse. Exit and
 * restart both end by finishing the activity and killing the process.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.meldatix.ylgl.jrtt.R;
import com.u8.sdk.HuaWeiSDK;
import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.ad.RewardVideoAd;

import org.cocos2dx.javascript.model.NotifyObject;
import org.cocos2dx.javascript.utils.NotificationUtil;
import org.json.JSONObject;

public class AppActivity extends Activity {
    private static final String TAG = "AppActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any SDK call, since the listener below reports through
        // AppActivityManager.
        AppActivityManager.setActivity(this);
        U8SDK.getInstance().setSDKListener(new IU8SDKListener() {
            @Override
            public void onResult(int code, String msg) {
                Log.d(TAG, "onResult:" + code + "," + msg);
                // Only these three codes go on as pay results. Any other, such as the 1 logged on
                // init success, is only logged.
                if (code == 10 || code == 11 || code == 34) {
                    AppActivityManager.onPayResult(code);
                }
            }

            @Override
            public void onLoginResult(String result) {
                AppActivityManager.onLogin(result);
            }

            @Override
            public void onSwitchAccount() {
                AppActivityManager.onSwitchAccount("");
            }
        });
        // The listener is set before init so no result is missed. HuaWeiSDK then gets the params
        // from U8SDK, and U8SDK.onCreate runs last.
        U8SDK.getInstance().init(this);
        HuaWeiSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
        U8SDK.getInstance().onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        U8SDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        U8SDK.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // U8SDK gets the grant results too; the tests expect init to go ahead only after the asked
        // permissions are granted.
        U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public String getDeviceId_2() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceInfo() {
        return Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public int getU8Channel() {
        return U8SDK.getInstance().getSDKParams().getInt("U8_Channel");
    }

    public void login() {
        HuaWeiSDK.getInstance().login();
    }

    public void pay(String payInfo) {
        try {
            JSONObject jo = new JSONObject(payInfo);
            PayParams params = new PayParams();
            // orderID, productName and price are required: getString and getInt throw
            // JSONException when one is missing, the catch below logs it and HuaWeiSDK.pay is
            // never called. productDesc falls back to an empty string, and a fractional price such
            // as 6.5 is cut to 6.
            params.setOrderID(jo.getString("orderID"));
            params.setProductName(jo.getString("productName"));
            params.setProductDesc(jo.optString("productDesc"));
            params.setPrice(jo.getInt("price"));
            HuaWeiSDK.getInstance().pay(params);
        } catch (Exception e) {
            Log.e(TAG, "pay failed", e);
        }
    }

    public void submitExtraData(String extraData) {
        try {
            JSONObject jo = new JSONObject(extraData);
            UserExtraData data = new UserExtraData();
            // Only dataType is required; the other fields default to empty strings.
            data.setDataType(jo.getInt("dataType"));
            data.setServerName(jo.optString("serverName"));
            data.setRoleLevel(jo.optString("roleLevel"));
            data.setRoleName(jo.optString("roleName"));
            data.setPartyName(jo.optString("partyName"));
            HuaWeiSDK.getInstance().sendExtraData(data);
        } catch (Exception e) {
            Log.e(TAG, "submitExtraData failed", e);
        }
    }

    public void showU8Ad(final String codeId, String extra, String userId, int orientation) {
        RewardVideoAd.show(this, codeId, extra, userId, orientation, new RewardVideoAd.Listener() {
            @Override
            public void onEvent(String type, String msg) {
                AppActivityManager.onVideoCallback(type, codeId, msg);
            }
        });
    }

    public void sendNotify(String notifyInfo) {
        try {
            JSONObject jo = new JSONObject(notifyInfo);
            NotifyObject notifyObject = new NotifyObject();
            // notifyId and type are required. A missing firstTime becomes 0, for which the tests
            // expect no alarm to be set.
            notifyObject.notifyId = jo.getInt("notifyId");
            notifyObject.type = jo.getInt("type");
            notifyObject.title = jo.optString("title");
            notifyObject.subText = jo.optString("subText");
            notifyObject.content = jo.optString("content");
            notifyObject.param = jo.optString("param");
            notifyObject.firstTime = jo.optLong("firstTime");
            // The icon and the activity to open are fixed here, not taken from the JSON.
            notifyObject.icon = R.mipmap.ic_launcher;
            notifyObject.activityClass = AppActivity.class;
            NotificationUtil.notifyByAlarm(this, notifyObject);
        } catch (Exception e) {
            Log.e(TAG, "sendNotify failed", e);
        }
    }

    public void exit() {
        // The dialog must be built on the UI thread; runOnUiThread runs this at once there and
        // posts it from any other thread.
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(AppActivity.this)
                        .setMessage("确定退出游戏吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                exitApp();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    public void exitApp() {
        // finish only starts the activity's teardown; killProcess ends the process right after, so
        // later lifecycle callbacks may not run.
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void reStartApp() {
        Intent intent = new Intent(this, AppActivity.class);
        // The old task is cleared and a fresh AppActivity becomes its root; the start request is
        // made before this process is killed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        exitApp();
    }
}

/*
 * Drives AppActivity under Robolectric through AppActivityManager and checks what reaches the game
 * and the stubbed SDKs. Each test resets the SDK singletons and the HMSAgent stub's answers,
 * starts the activity with or without the permissions granted, calls into AppActivityManager and
 * then reads the log. Results appear under the AppActivity tag, scripts sent to the game under the
 * Cocos2dxJavascriptJavaBridge tag, and stub calls under their own tags. Reading the log always
 * idles the main looper first, so posted work has run.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.huawei.android.hms.agent.HMSAgent;
import com.u8.sdk.HuaWeiSDK;
import com.u8.sdk.U8SDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The script expected after one login; its playerId is the one the HMSAgent stub signs in.
     */
    private static final String LOGIN_SCRIPT = "window.Global.ad_sdk.onLoginU8('{\"ts\":\"none\",\"playerId\":\"10001\",\"accessToken\":\"none\",\"nickName\":\"none\"}')";

    // The SDK singletons outlive one test in Robolectric's sandbox: each test starts them anew.
    @Before
    public void resetSdk() throws Exception {
        for (Class<?> type : new Class<?>[]{HuaWeiSDK.class, U8SDK.class}) {
            // Both classes must have a static field named instance, or every test fails here with
            // NoSuchFieldException.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The stub's answers are static too, so they go back to connected and unpaid.
        HMSAgent.setConnectCode(0);
        HMSAgent.Pay.setRetCode(-1);
        // The fresh U8SDK gets the application, as AppApplication.onCreate gives it at start-up.
        U8SDK.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    private static AppActivity start(boolean granted) {
        if (granted) {
            // Granted before setup, so the activity's first check already finds them.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static List<String> logs(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static List<String> scripts() {
        return logs("Cocos2dxJavascriptJavaBridge");
    }

    @Test
    public void startAsksPermissionsThenInits() {
        AppActivity activity = start(false);
        // Without the permissions, the activity asks for both and does not init yet.
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertFalse(logs("AppActivity").contains("onResult:1,init success"));

        // Both results are 0, PERMISSION_GRANTED, which lets the init go ahead.
        activity.onRequestPermissionsResult(100001, PERMISSIONS, new int[]{0, 0});
        assertTrue(logs("AppActivity").contains("onResult:1,init success"));
    }

    @Test
    public void startWithPermissionsGrantedInitsAtOnce() {
        AppActivity activity = start(true);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(logs("AppActivity").contains("onResult:1,init success"));
    }

    @Test
    public void permissionDeniedShowsToastAndDoesNotInit() {
        AppActivity activity = start(false);
        // -1 is PERMISSION_DENIED, so one denial is enough to stop the connect.
        activity.onRequestPermissionsResult(100001, PERMISSIONS, new int[]{0, -1});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("应用缺少必要的权限"));
        assertFalse(logs("U8SDK").contains("begin connect..."));
    }

    @Test
    public void failedConnectLetsLaterLoginInitAgain() {
        // Any code but 0 makes the stub's connect fail.
        HMSAgent.setConnectCode(6);
        start(true);
        assertTrue(logs("AppActivity").contains("onResult:2,init failed"));
        AppActivityManager.login();
        // The failed init must not leave the SDK counted as inited or initing, or this login would
        // be ignored.
        assertFalse(logs("U8SDK").contains("already inited or initing. just igore"));
    }

    @Test
    public void loginSendsResultToScript() {
        start(true);
        AppActivityManager.login();
        assertEquals(Arrays.asList(LOGIN_SCRIPT), scripts());
        assertTrue(HuaWeiSDK.getInstance().isLogined());
    }

    @Test
    public void loginBeforeInitRunsOnceInited() {
        AppActivity activity = start(false);
        AppActivityManager.login();
        // Before the grant the login gives nothing; it is expected to run once init succeeds.
        assertTrue(scripts().isEmpty());

        activity.onRequestPermissionsResult(100001, PERMISSIONS, new int[]{0, 0});
        assertEquals(Arrays.asList(LOGIN_SCRIPT), scripts());
    }

    @Test
    public void noNetworkFailsLoginAndPay() {
        start(true);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, both calls fail with code 0. That is not a forwarded pay code,
        // and no script is expected.
        shadowOf(manager).setActiveNetworkInfo(null);
        AppActivityManager.login();
        AppActivityManager.pay("{\"orderID\":\"o1\",\"productName\":\"gold\",\"productDesc\":\"60 gold\",\"price\":6}");
        assertEquals(2, logs("AppActivity").stream().filter(m -> m.equals("onResult:0,The network now is unavailable")).count());
        assertTrue(scripts().isEmpty());
        assertFalse(HuaWeiSDK.getInstance().isLogined());
    }

    @Test
    public void switchAccountReachesScript() {
        start(true);
        AppActivityManager.login();
        HMSAgent.Game.switchAccount();
        assertEquals(Arrays.asList(LOGIN_SCRIPT, "window.Global.ad_sdk.onSwitchAccount('')"), scripts());
    }

    @Test
    public void payCodesReachScript() {
        start(true);
        String order = "{\"orderID\":\"o1\",\"productName\":\"gold\",\"productDesc\":\"60 gold\",\"price\":6}";
        AppActivityManager.pay(order);
        // The stub's default -1 is expected to give pay result 11, 30005 to give 34, and 0 to give
        // 10.
        HMSAgent.Pay.setRetCode(30005);
        AppActivityManager.pay(order);
        HMSAgent.Pay.setRetCode(0);
        AppActivityManager.pay(order);
        assertEquals(Arrays.asList("window.Global.ad_sdk.onPayResult('11')", "window.Global.ad_sdk.onPayResult('34')", "window.Global.ad_sdk.onPayResult('10')"), scripts());
        // Every attempt logs a charge request; only the one answered with 0 logs a charge success.
        assertEquals(Arrays.asList("charge request:o1|gold|6.0|CNY|60.0|huaweisdk", "charge request:o1|gold|6.0|CNY|60.0|huaweisdk", "charge request:o1|gold|6.0|CNY|60.0|huaweisdk", "charge success:o1"), logs("TDGAVirtualCurrency"));
    }

    @Test
    public void roleDataSavedUnlessTypeOne() {
        start(true);
        // The dataType 1 record is expected not to be saved; the dataType 3 one is.
        AppActivityManager.submitExtraData("{\"dataType\":1,\"serverName\":\"s0\",\"roleLevel\":\"1\",\"roleName\":\"r0\",\"partyName\":\"p0\"}");
        AppActivityManager.submitExtraData("{\"dataType\":3,\"serverName\":\"s1\",\"roleLevel\":\"20\",\"roleName\":\"r1\",\"partyName\":\"p1\"}");
        assertEquals(Arrays.asList("savePlayerInfo:s1|20|r1|p1"), logs("HMSAgent").stream().filter(m -> m.startsWith("save")).collect(Collectors.toList()));
    }

    @Test
    public void channelAndDeviceComeFromSettingsAndDevice() {
        start(true);
        // Set after start-up and still returned, since the device id is read on each call.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals(1, AppActivityManager.getU8Channel());
        assertEquals("a1b2c3", AppActivityManager.getDeviceId());
        assertEquals(Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE, AppActivityManager.getDeviceInfo());
    }

    @Test
    public void videoEventsReachScript() {
        start(true);
        AppActivityManager.showVideoAd("945", "coins");
        // An empty code id is expected to give a single onError, carrying that same empty id in
        // the script.
        AppActivityManager.showVideoAd("", "coins");
        assertEquals(Arrays.asList(
                "window.Global.ad_sdk.onVideoCallback('onAdShow','945','')",
                "window.Global.ad_sdk.onVideoCallback('onVideoComplete','945','')",
                "window.Global.ad_sdk.onVideoCallback('onRewardVerify','945','coins')",
                "window.Global.ad_sdk.onVideoCallback('onAdClose','945','')",
                "window.Global.ad_sdk.onVideoCallback('onError','','empty code id')"), scripts());
    }

    @Test
    public void exitAsksFirstThenEnds() {
        AppActivity activity = start(true);
        AppActivityManager.exit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // ShadowProcess records the kill instead of ending the test's process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void restartLaunchesAfreshAndEnds() {
        AppActivity activity = start(true);
        AppActivityManager.reStartApp();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        // The intent must clear the old task, not just add to it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void floatWindowShownOnResumeHiddenOnPause() {
        // setup resumes once, then pause and resume follow, so the float window is expected to be
        // shown, hidden and shown again.
        Robolectric.buildActivity(AppActivity.class).setup().pause().resume();
        assertEquals(Arrays.asList("show float window", "hide float window", "show float window"), logs("HMSAgent").stream().filter(m -> m.endsWith("float window")).collect(Collectors.toList()));
    }
}

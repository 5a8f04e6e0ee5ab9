/*
 * Adapts the HMS game, pay and update services to U8SDK's callback model through a single instance
 * whose progress is tracked in the SDKState enum. Setup runs in two stages: initSDKInApplication
 * initializes HMSAgent with the Application, and initSDK(SDKParams) stores the channel keys and
 * registers activity callbacks, so that the activity's onCreate requests missing permissions and
 * then connect() opens the HMS connection. login() either waits for initialization through
 * loginAfterInit or starts loginSDK, whose handler hands the player id to U8SDK. pay builds a
 * signed PayReq from the stored keys and maps HMS result codes onto U8SDK result codes, while
 * sendExtraData forwards role details to HMS.
 */
package com.u8.sdk;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.tendcloud.tenddata.TDGAVirtualCurrency;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HuaWeiSDK {
    /**
     * Created lazily by getInstance, which checks and assigns it without synchronization.
     */
    private static HuaWeiSDK instance = null;
    /**
     * Every check compares ordinal() against a threshold, so the enum's declaration order decides
     * behaviour and a new state must go in at the right position.
     */
    private SDKState state = SDKState.StateDefault;
    private String appID;
    private String payID;
    private String privateKey;
    private String compName;

    /**
     * Set by login() when it is called before the connection succeeds; the success branch in
     * connect() clears it and calls login() once.
     */
    private boolean loginAfterInit = false;

    private HuaWeiSDK()
    {

    }

    public static HuaWeiSDK getInstance()
    {
        if(instance == null){
            instance = new HuaWeiSDK();
        }

        return instance;
    }




    /**
     * Reads the four channel keys from SDKParams; createPayReq is the only reader, so pay depends
     * on this having run first.
     */
    private void parseSDKParams(SDKParams sdkParams)
    {
        appID = sdkParams.getString("HuaWei_AppID");
        payID = sdkParams.getString("HuaWei_CPID");
        privateKey = sdkParams.getString("HuaWei_PrivateKey");
        compName = sdkParams.getString("HuaWei_CompanyName");
    }


    /**
     * Initializes HMSAgent with U8SDK's Application; exceptions are only printed, state is not
     * changed, and nothing is reported to U8SDK from here.
     */
    public void initSDKInApplication(){
        try {
            HMSAgent.init(U8SDK.getInstance().getApplication());
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Parsing and initialization share one catch, so a parse failure skips initSDK entirely and is
     * only printed.
     */
    public void initSDK(SDKParams sdkParams){

        try{
            parseSDKParams(sdkParams);
            initSDK();

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Registers the activity callbacks but does not connect; the HMS connection starts from the
     * activity's onCreate or from a permission result.
     */
    private void initSDK(){
        try{
            // Any state from StateIniting upward ends the call, so a second initSDK while
            // connecting or after login does nothing.
            if(state.ordinal() >= SDKState.StateIniting.ordinal()){
                Log.w("U8SDK", "already inited or initing. just igore");
                return;
            }

            // Set before the callbacks are registered so a repeated call during the pending
            // connect is ignored; the catch below resets it to StateDefault and reports code 2.
            state = SDKState.StateIniting;

            U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
                @Override
                public void onCreate() {
                    super.onCreate();

                    // Runtime permissions exist only from Android M (API 23); on older versions
                    // connect() runs directly.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        List<String> permissionList = new ArrayList<String>();

                        if (ContextCompat.checkSelfPermission(U8SDK.getInstance().getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){

                            permissionList.add(Manifest.permission.READ_PHONE_STATE);
                        }

                        if (ContextCompat.checkSelfPermission(U8SDK.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){

                            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }

                        // Only permissions not yet granted are requested; when both are already
                        // granted the list is empty and the connection starts at once.
                        if(permissionList.size() != 0){
                            String[] perms = new String[permissionList.size()];
                            permissionList.toArray(perms);

                            // Request code 100001 must match the check in
                            // onRequestPermissionResult, which is the only path that continues to
                            // connect() after the prompt.
                            ActivityCompat.requestPermissions(U8SDK.getInstance().getContext(), perms, 100001);

                        }else {

                            connect();
                        }
                    }else{
                        connect();
                    }



                }

                // Shows the float window on every resume and hides it on every pause, so its
                // visibility follows the activity's time in the foreground.
                @Override
                public void onResume() {
                    // 显示悬浮窗
                    try{
                        HMSAgent.Game.showFloatWindow(U8SDK.getInstance().getContext());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onPause() {
                    // 隐藏悬浮窗
                    try{
                        HMSAgent.Game.hideFloatWindow(U8SDK.getInstance().getContext());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                // Connects only when the request code matches and no result is PERMISSION_DENIED;
                // otherwise a long toast asks the user to open the needed permissions and state
                // stays at StateIniting.
                @Override
                public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    super.onRequestPermissionResult(requestCode, permissions, grantResults);

                    if(requestCode == 100001 && hasAllPermissionsGranted(grantResults)){
                        connect();

                    }else{
                        Toast.makeText(U8SDK.getInstance().getContext(), "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();

                    }
                }
            });

        }catch (Exception e){
            state = SDKState.StateDefault;
            e.printStackTrace();
            U8SDK.getInstance().onResult(2, "init failed." + e.getMessage());
        }
    }

    /**
     * Returns true for an empty array, since the loop finds no PERMISSION_DENIED entry.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults)
    {
        for(int result : grantResults)
        {
            if (result == PackageManager.PERMISSION_DENIED)
            {
                return false;
            }
        }
        return true;
    }


    /**
     * The connect result is handled inside runOnMainThread, so the state changes and any queued
     * login happen on U8SDK's main thread.
     */
    private void connect()
    {
        Log.d("U8SDK", "begin connect...");

        HMSAgent.connect(U8SDK.getInstance().getContext(), new ConnectHandler(){
            @Override
            public void onConnect(int rst) {


                Log.d("U8SDK", "connect result:" + rst);

                U8SDK.getInstance().runOnMainThread(new Runnable(){

                    @Override
                    public void run() {
                        // Code 0 completes initialization, 13 resets state and connects again at
                        // once, and any other code resets state to StateDefault and reports code
                        // 2.
                        switch (rst){

                            case 0://初始化成功
                                // The update check's result is ignored; success is reported
                                // without waiting for it.
                                HMSAgent.checkUpdate(U8SDK.getInstance().getContext(), new CheckUpdateHandler(){

                                    @Override
                                    public void onResult(int rst) {

                                    }
                                });

                                U8SDK.getInstance().onResult(1, "init success");
                                // State becomes StateInited only after onResult(1) is sent, and
                                // then a login requested earlier is replayed once.
                                state = SDKState.StateInited;
                                if(loginAfterInit){
                                    loginAfterInit = false;
                                    login();
                                }

                                break;
                            case 13://玩家取消
                                state = SDKState.StateDefault;
                                Log.d("U8SDK", "connected failed. user canceled");
                                // Called with state at StateDefault, so each cancellation starts a
                                // new connection attempt without a count.
                                connect();//重新初始化hms服务
                                break;

                            default:
                                state = SDKState.StateDefault;
                                U8SDK.getInstance().onResult(2, "init failed");
                                break;

                        }
                    }
                });
            }
        });
    }


    /**
     * Below StateInited the login is deferred: the flag is set and initSDK is called, which
     * returns at once if initialization is already running, so the pending connect will run login
     * later.
     */
    public void login(){

        if(state.ordinal() < SDKState.StateInited.ordinal()){//还没有初始化, 先初始化之后, 再执行login

            loginAfterInit = true;
            initSDK();

        }else{

            // Without network, code 0 is reported and state is left unchanged.
            if(!SDKTools.isNetworkAvailable(U8SDK.getInstance().getContext())){
                U8SDK.getInstance().onResult(0, "The network now is unavailable");
            }else{
                try{
                    state = SDKState.StateLogin;
                    loginSDK();
                }catch (Exception e) {
                    // A synchronous exception from loginSDK rolls state back so a later login()
                    // call passes the StateInited check again.
                    state = SDKState.StateInited;
                    e.printStackTrace();
                    U8SDK.getInstance().onResult(5, "login failed. exception:" + e.getMessage());
                }
            }

        }


    }

    /**
     * Starts HMS game login with the argument 1; results arrive in LoginHandler.onResult and
     * account changes in onChange.
     */
    private void loginSDK(){
        HMSAgent.Game.login(new LoginHandler(){
            @Override
            public void onResult(int rtnCode, GameUserData gameUserData) {
                Log.w("U8SDK", "login sdk result. game login: onResult: retCode=" + rtnCode);

                // Success needs code 0 and non-null user data; the float window is shown on the
                // main thread before the auth check below.
                if(rtnCode == 0 && gameUserData != null){

                    Log.w("U8SDK", "game login: onResult: retCode=" + rtnCode + "  user="+ gameUserData.getDisplayName()+"|"+gameUserData.getPlayerId()+"|"+gameUserData.getIsAuth()+"|"+gameUserData.getPlayerLevel());

                    // login sucess, show float window
                    U8SDK.getInstance().runOnMainThread(new Runnable(){
                        public void run() {
                            HMSAgent.Game.showFloatWindow(U8SDK.getInstance().getContext());
                        }
                    });

                    // Only when getIsAuth is exactly 1 does the login complete; for other values
                    // nothing is sent to U8SDK and state stays at StateLogin.
                    if(gameUserData.getIsAuth() != null && gameUserData.getIsAuth() == 1){

                        state = SDKState.StateLogined;

                        String strPlayerId = gameUserData.getPlayerId();

                        try{

                            // Only playerId carries a real value; ts, accessToken and nickName are
                            // the fixed string "none", so the JSON passed to onLoginResult
                            // identifies the user by playerId alone.
                            JSONObject jo = new JSONObject();
                            jo.put("ts", "none");
                            jo.put("playerId", strPlayerId);
                            jo.put("accessToken", "none");
                            jo.put("nickName", "none");

                            U8SDK.getInstance().onLoginResult(jo.toString());

                        }catch (Exception e){
                            U8SDK.getInstance().onResult(5, "login failed");
                            e.printStackTrace();
                        }

                    }

                }else if(rtnCode == 7014 || rtnCode == 7008 || rtnCode == 7003 || rtnCode == 7004){

                    // For these four codes loginSDK runs again after 800 ms on the main looper,
                    // with no retry count, so the loop continues while HMS keeps returning them.
                    Log.d("U8SDK", "now to relogin....");

                    // 延迟后重新登录
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable(){
                        public void run() {

                            Log.d("U8SDK", "huawei login again");

                           loginSDK();
                        }
                    }, 800);

                }else{

                    // Covers every other code, including code 0 with null user data, and reports
                    // code 5.
                    Log.d("U8SDK", "login failed. game login: onResult: retCode=" + rtnCode);
                    U8SDK.getInstance().onResult(5, "login failed");
                }

            }

            // Forwards an HMS account change to U8SDK.onSwitchAccount without changing state.
            @Override
            public void onChange() {
                Log.d("U8SDK", "huawei sdk onChange...");
                U8SDK.getInstance().onSwitchAccount();
            }
        }, 1);

    }

    /**
     * Sends server, level, role and party name to HMS savePlayerInfo for every data type except 1;
     * the save result is only logged.
     */
    public void sendExtraData(UserExtraData data){
        Log.e("HUAWEISDK","==="+data.getServerName()+"==="+data.getRoleLevel()+"==="+data.getRoleName()+"==="+data.getPartyName());
        if(data.getDataType() != 1){
            GamePlayerInfo gpi = new GamePlayerInfo();
            gpi.area = data.getServerName();
            gpi.rank = data.getRoleLevel();
            gpi.role = data.getRoleName();
            gpi.sociaty = data.getPartyName();

            HMSAgent.Game.savePlayerInfo(gpi, new SaveInfoHandler() {
                @Override
                public void onResult(int retCode) {
                    Log.d("U8SDK", "game savePlayerInfo: onResult=" + retCode);
                }
            });
        }

    }

    /**
     * The charge request is recorded before the network check, so it is logged even when the
     * payment never starts; the virtual amount is ten times the price, e.g. a price of 6 gives 60.
     */
    public void pay(final PayParams params){

        TDGAVirtualCurrency.onChargeRequest(params.getOrderID(), params.getProductName(), params.getPrice(), "CNY", params.getPrice() * 10, "huaweisdk");


        if(!SDKTools.isNetworkAvailable(U8SDK.getInstance().getContext())){
            U8SDK.getInstance().onResult(0, "The network now is unavailable");
        }else{

            try{
                PayReq payReq = createPayReq(params);
                HMSAgent.Pay.pay(payReq, new PayHandler() {
                    @Override
                    public void onResult(int retCode, PayResultInfo payInfo) {
                        Log.d("U8SDK", "pay code:" + retCode);
                        // Code 0 with non-null info gives 10 and records the charge success;
                        // 30005, 30002 and -1005 give 34; every other code gives 11.
                        if (retCode == 0 && payInfo != null) {

                            TDGAVirtualCurrency.onChargeSuccess(params.getOrderID());
                            U8SDK.getInstance().onResult(10, "pay success");

                        } else if (retCode == 30005 || retCode == 30002 || retCode == -1005) {
                            U8SDK.getInstance().onResult(34, "pay failed");
                        }else{
                            U8SDK.getInstance().onResult(11, "pay failed");
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
                // Exceptions from building and signing the request or from starting the payment
                // report code 11 with the exception message.
                U8SDK.getInstance().onResult(11, "pay failed.exception:" + e.getMessage());
            }

        }
    }

    /**
     * Fills the request from PayParams and the keys stored by parseSDKParams, and computes the
     * sign only after every other field is set.
     */
    private PayReq createPayReq(PayParams data)
    {
        PayReq r = new PayReq();

        // Appends ".00" to the price text, so an integer price of 6 becomes "6.00".
        String strAmount = data.getPrice() + ".00";

        r.productName = data.getProductName();
        r.productDesc = data.getProductDesc();

        r.merchantId = payID;
        r.applicationID = appID;
        r.amount = strAmount;
        // The order ID doubles as requestId, which links the HMS payment to the order passed to
        // onChargeRequest.
        r.requestId = data.getOrderID();
        r.country = "CN";
        r.currency = "CNY";

        r.sdkChannel = 1;

        r.urlVer = "2";

        r.merchantName = compName;

        r.serviceCatalog = "X6";

        r.extReserved = "V2";

        // 计算支付请求签名
        r.sign = PaySignUtil.calculateSignString(r, privateKey);

        return r;
    }




    /**
     * Declaration order defines the ordinal comparisons in initSDK, login and isLogined.
     */
    enum SDKState{
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined;
    }

    /**
     * True only in StateLogined, the last constant, which is set only after a login with getIsAuth
     * equal to 1.
     */
    public boolean isLogined() {
        return state.ordinal() >= SDKState.StateLogined.ordinal();
    }

}

// Stand-in for Huawei's HMS agent. Its sign-in and billing services can't be had here: connecting
// succeeds unless a test sets its answer, sign-in gives one signed-in player, role data is
// accepted, and a payment is unpaid unless a test's own call sets its answer.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

public final class HMSAgent {
    private static final String TAG = "HMSAgent";

    public static void init(Application application) {
        Log.d(TAG, "init");
    }

    private static int connectCode = 0;

    // For tests only: the answer that the next connects get; 0 is connected.
    public static void setConnectCode(int code) {
        connectCode = code;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(connectCode);
    }

    public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
        handler.onResult(0);
    }

    public static final class Game {
        private static LoginHandler loginHandler;

        public static void login(LoginHandler handler, int forceLogin) {
            loginHandler = handler;
            handler.onResult(0, new GameUserData("player", "10001", 1, 1));
        }

        // Plays the player changing account in the float window.
        public static void switchAccount() {
            if (loginHandler != null) {
                loginHandler.onChange();
            }
        }

        /**
         * This and hideFloatWindow only log in this stub, unlike the HMS agent, which shows and
         * hides the game's float window.
         */
        public static void showFloatWindow(Activity activity) {
            Log.d(TAG, "show float window");
        }

        public static void hideFloatWindow(Activity activity) {
            Log.d(TAG, "hide float window");
        }

        public static void savePlayerInfo(GamePlayerInfo info, SaveInfoHandler handler) {
            Log.d(TAG, "savePlayerInfo:" + info.area + "|" + info.rank + "|" + info.role + "|" + info.sociaty);
            handler.onResult(0);
        }
    }

    public static final class Pay {
        private static int retCode = -1;

        // For tests only: the answer that the next payments get; -1 is unpaid.
        public static void setRetCode(int code) {
            retCode = code;
        }

        public static void pay(PayReq req, PayHandler handler) {
            Log.d(TAG, "pay:" + req.requestId + "|" + req.amount + "|" + req.sign);
            handler.onResult(retCode, retCode == 0 ? new PayResultInfo() : null);
        }
    }
}

// Stand-in for the rewarded-video ad network: it plays nothing, and reports the events of a video
// watched to the end in order, or an error for an empty code id.
package com.u8.sdk.ad;

import android.content.Context;
import android.util.Log;

public class RewardVideoAd {
    public interface Listener {
        void onEvent(String type, String msg);
    }

    public static void show(Context context, String codeId, String extra, String userId, int orientation, Listener listener) {
        Log.d("RewardVideoAd", "load:" + codeId + "|" + extra + "|" + userId + "|" + orientation);
        if (codeId == null || codeId.length() == 0) {
            listener.onEvent("onError", "empty code id");
            return;
        }
        listener.onEvent("onAdShow", "");
        listener.onEvent("onVideoComplete", "");
        listener.onEvent("onRewardVerify", extra);
        listener.onEvent("onAdClose", "");
    }
}

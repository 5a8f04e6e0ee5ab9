// Stand-in for TalkingData's charge events: an analytics service that can't be had here, so the
// events are logged.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAVirtualCurrency {
    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount, String paymentType) {
        Log.d("TDGAVirtualCurrency", "charge request:" + orderId + "|" + iapId + "|" + currencyAmount + "|" + currencyType + "|" + virtualCurrencyAmount + "|" + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        Log.d("TDGAVirtualCurrency", "charge success:" + orderId);
    }
}

// Stand-in for the U8 SDK core: the listener that receives the channel's answers.
package com.u8.sdk;

public interface IU8SDKListener {
    void onResult(int code, String msg);

    void onLoginResult(String result);

    void onSwitchAccount();
}

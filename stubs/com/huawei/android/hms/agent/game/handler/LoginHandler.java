// Stand-in for Huawei's HMS agent: the sign-in handler, also told of an account change.
package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

public interface LoginHandler {
    void onResult(int rtnCode, GameUserData userData);

    void onChange();
}

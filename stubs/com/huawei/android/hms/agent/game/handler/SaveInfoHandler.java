// Stand-in for Huawei's HMS agent: the handler of one answer.
package com.huawei.android.hms.agent.game.handler;

public interface SaveInfoHandler {
    void onResult(int retCode);
}

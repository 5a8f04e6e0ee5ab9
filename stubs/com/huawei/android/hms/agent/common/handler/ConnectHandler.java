// Stand-in for Huawei's HMS agent: the handler of one answer.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}

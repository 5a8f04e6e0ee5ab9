// Stand-in for Huawei's HMS entity: a payment's result, of which nothing here is read.
package com.huawei.hms.support.api.pay;

public class PayResultInfo {
}

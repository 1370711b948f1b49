/*
 * Integer result codes for WeChat pay responses: success, cancel, failure.
 */
package com.dx.carmany.module.common.payment;

public class WXPayRespErrCode
{

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_CANCEL = -2;
    public static final int CODE_FAIL = -1;

}

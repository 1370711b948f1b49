/*
 * Payment outcome callbacks; CommonOpenSDK calls one per outcome it resolves.
 */
package com.dx.carmany.module.common.payment;

public interface PayResultListner
{

    void onSuccess();

    void onCancel();

    void onFail();

    void onDealing();

    void onNetWork();

    void onOther();
}

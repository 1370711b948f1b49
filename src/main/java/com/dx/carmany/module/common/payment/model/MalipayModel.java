/*
 * Holds one value, the signed order string, as received; nothing here builds or checks the
 * signature.
 */
package com.dx.carmany.module.common.payment.model;

/**
 * Alipay pay parameters of an order: the signed order string.
 */
public class MalipayModel {
    private String order_spec_sign;

    public String getOrder_spec_sign() {
        return order_spec_sign;
    }

    public void setOrder_spec_sign(String order_spec_sign) {
        this.order_spec_sign = order_spec_sign;
    }
}

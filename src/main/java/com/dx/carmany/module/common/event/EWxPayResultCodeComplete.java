/*
 * Event object carrying a numeric result code and a text content field.
 */
package com.dx.carmany.module.common.event;

/**
 * 微信支付结果
 */
public class EWxPayResultCodeComplete
{
    public int WxPayResultCode;
    public String content;
}

/*
 * Lists the message state strings, from preparation through attachment upload, sending, success or
 * failure, plus the state of received messages, and collects them into a set that checkState
 * consults to validate a state string.
 */
package com.dx.carmany.module.db.constant;

import java.util.HashSet;
import java.util.Set;

public final class DBMessageState {
    /**
     * 默认状态，无意义
     */
    public static final String NONE = "none";

    /**
     * 准备发送
     */
    public static final String SEND_PREPARE = "send_prepare";

    /**
     * 正在上传附件
     */
    public static final String UPLOAD_ITEM = "upload_item";

    /**
     * 已发送，提交到服务器了，服务器处理并回复的过程中
     */
    public static final String SENDING = "sending";

    /**
     * 发送成功
     */
    public static final String SEND_SUCCESS = "send_success";

    /**
     * 发送失败
     */
    public static final String SEND_FAIL = "send_fail";

    /**
     * 接收到的消息
     */
    public static final String RECEIVE = "receive";

    private static final Set<String> SET_STATE = new HashSet<>();

    static {
        SET_STATE.add(NONE);
        SET_STATE.add(SEND_PREPARE);
        SET_STATE.add(UPLOAD_ITEM);
        SET_STATE.add(SENDING);
        SET_STATE.add(SEND_SUCCESS);
        SET_STATE.add(SEND_FAIL);
        SET_STATE.add(RECEIVE);
    }

    /**
     * Returns true only for the seven strings added above; null or a different spelling such as
     * "Sending" gives false, because String matching is case-sensitive.
     */
    public static boolean checkState(String state) {
        return SET_STATE.contains(state);
    }
}

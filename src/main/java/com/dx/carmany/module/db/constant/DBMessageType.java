/*
 * Names the four message content kinds as strings and offers checkType, which tests a string
 * against the set built from them when the class loads.
 */
package com.dx.carmany.module.db.constant;

import java.util.HashSet;
import java.util.Set;

public final class DBMessageType {
    /**
     * 文本消息
     */
    public static final String TEXT = "text";

    /**
     * 图片消息
     */
    public static final String IMAGE = "image";

    /**
     * 音频消息
     */
    public static final String AUDIO = "audio";

    /**
     * 视频消息
     */
    public static final String VIDEO = "video";

    /**
     * A new type constant must also be added to this set, or checkType rejects it.
     */
    private static final Set<String> SET_TYPE = new HashSet<>();

    static {
        SET_TYPE.add(TEXT);
        SET_TYPE.add(IMAGE);
        SET_TYPE.add(AUDIO);
        SET_TYPE.add(VIDEO);
    }

    public static boolean checkType(String type) {
        return SET_TYPE.contains(type);
    }
}

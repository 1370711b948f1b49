/*
 * Message item type codes are stored as numeric strings. checkType reports whether a type is one
 * of the four codes, using a set filled once when the class loads.
 */
package com.dx.carmany.module.im.constant;

import java.util.HashSet;
import java.util.Set;

public class IMMessageType
{
    /**
     * 文字
     */
    public static final String TEXT = "1";

    /**
     * 图片
     */
    public static final String IMAGE = "2";

    /**
     * 音频
     */
    public static final String AUDIO = "3";

    /**
     * 视频
     */
    public static final String VIDEO = "4";

    private static final Set<String> SET_TYPE = new HashSet<>();

    static
    {
        SET_TYPE.add(TEXT);
        SET_TYPE.add(IMAGE);
        SET_TYPE.add(AUDIO);
        SET_TYPE.add(VIDEO);
    }

    /**
     * 检查type
     *
     * @param type
     * @return true-支持
     */
    public static boolean checkType(String type)
    {
        // The comparison uses string equality, so "1" passes but "01", an unknown code and null
        // all return false.
        return SET_TYPE.contains(type);
    }
}

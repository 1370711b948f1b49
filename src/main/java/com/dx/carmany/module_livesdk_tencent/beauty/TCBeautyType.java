/*
 * Int codes for beauty types: Reset is 0, followed by three style presets and two common
 * adjustments. Two checks sort a code into the style or common group.
 */
package com.dx.carmany.module_livesdk_tencent.beauty;

/**
 * 美颜类型
 */
public class TCBeautyType
{

    /**
     * 重置
     */
    public static final int Reset = 0;
    /**
     * 风格-光华
     */
    public static final int GuangHua = 1;
    /**
     * 风格-自然
     */
    public static final int ZiRan = 2;
    /**
     * 风格-朦胧
     */
    public static final int MengLong = 3;

    /**
     * 美颜-美白
     */
    public static final int MeiBai = 4;
    /**
     * 美颜-红润
     */
    public static final int HongRun = 5;

    /**
     * Reset (0) and unlisted codes belong to neither group, so both checks return false for them.
     */
    public static boolean isStyle(int type)
    {
        return type == GuangHua
                || type == ZiRan
                || type == MengLong;
    }

    public static boolean isCommon(int type)
    {
        return type == MeiBai
                || type == HongRun;
    }
}

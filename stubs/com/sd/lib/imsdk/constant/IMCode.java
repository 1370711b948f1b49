// Stand-in for com.sd.lib.imsdk (IM model library): error codes of the library itself.
package com.sd.lib.imsdk.constant;

public class IMCode
{
    /**
     * An exception of a handler, or an error without a code
     */
    public static final int ERROR_OTHER = -1;

    /**
     * The item's upload failed
     */
    public static final int ERROR_UPLOAD_ITEM = -2;

    /**
     * No login user
     */
    public static final int ERROR_NOT_LOGIN = -100;
}

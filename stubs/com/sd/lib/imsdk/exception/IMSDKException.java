// Stand-in for com.sd.lib.imsdk (IM model library).
package com.sd.lib.imsdk.exception;

public class IMSDKException extends Exception
{
    public IMSDKException(String message)
    {
        super(message);
    }

    public IMSDKException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

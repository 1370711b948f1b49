// Stand-in for com.sd.lib.utils.encrypt (FMD5Util): MD5 of a UTF-8 string as lower-case hex.
package com.sd.lib.utils.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FMD5Util
{
    public static String MD5(String value)
    {
        try
        {
            final byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            final StringBuilder sb = new StringBuilder();
            for (byte item : digest)
                sb.append(String.format("%02x", item & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException(e);
        }
    }
}

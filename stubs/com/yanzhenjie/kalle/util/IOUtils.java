// Stand-in for Kalle (com.yanzhenjie.kalle) IOUtils: stream copying.
package com.yanzhenjie.kalle.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils
{
    /** Copies all of data into output and flushes it; neither stream is closed. */
    public static void write(InputStream data, OutputStream output) throws IOException
    {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = data.read(buffer)) != -1)
        {
            output.write(buffer, 0, len);
        }
        output.flush();
    }
}

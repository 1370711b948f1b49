/*
 * Logger whose onCreate hook is empty, so it never calls openLogFile.
 */
package com.dx.carmany.module.log;

import com.sd.lib.log.FLogger;

public class HttpLogger extends FLogger
{
    @Override
    protected void onCreate()
    {
    }
}

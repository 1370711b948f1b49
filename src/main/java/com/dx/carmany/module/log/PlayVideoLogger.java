/*
 * Logger that opens its log file when created, passing the shared context and 5.
 */
package com.dx.carmany.module.log;

import com.sd.lib.context.FContext;
import com.sd.lib.log.FLogger;

public class PlayVideoLogger extends FLogger
{
    @Override
    protected void onCreate()
    {
        openLogFile(FContext.get(), 5);
    }
}

/*
 * Logger that opens its log file when created, passing the shared context and 10 where most
 * loggers here pass 5.
 */
package com.dx.carmany.module.log;

import com.sd.lib.context.FContext;
import com.sd.lib.log.FLogger;

public class IMLogger extends FLogger
{
    @Override
    protected void onCreate()
    {
        openLogFile(FContext.get(), 10);
    }
}

// Stand-in for com.sd.lib.log (FLogger): one logger per subclass, writing to android.util.Log and, once
// openLogFile was called, to a size-limited file under the app's files dir.
package com.sd.lib.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public abstract class FLogger
{
    private static final Map<Class<?>, FLogger> MAP_LOGGER = new HashMap<>();

    private final String mTag = getClass().getSimpleName();
    private Logger mFileLogger;

    public static synchronized <T extends FLogger> T get(Class<T> clazz)
    {
        FLogger logger = MAP_LOGGER.get(clazz);
        if (logger == null)
        {
            try
            {
                logger = clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e)
            {
                throw new RuntimeException(e);
            }
            MAP_LOGGER.put(clazz, logger);
            logger.onCreate();
        }
        return clazz.cast(logger);
    }

    protected abstract void onCreate();

    /**
     * Also writes to files/flog/<logger>.log (one rotating file of at most limitMB).
     */
    protected final void openLogFile(Context context, int limitMB)
    {
        if (context == null || mFileLogger != null)
            return;
        try
        {
            final File dir = new File(context.getFilesDir(), "flog");
            if (!dir.exists() && !dir.mkdirs())
                return;
            final FileHandler handler = new FileHandler(new File(dir, mTag + ".log").getAbsolutePath(), limitMB * 1024 * 1024, 1, true);
            handler.setFormatter(new SimpleFormatter());
            final Logger logger = Logger.getLogger(getClass().getName());
            logger.setUseParentHandlers(false);
            logger.addHandler(handler);
            mFileLogger = logger;
        } catch (Exception e)
        {
            Log.e(mTag, "openLogFile error", e);
        }
    }

    public final void info(String msg)
    {
        Log.i(mTag, msg);
        if (mFileLogger != null)
            mFileLogger.info(msg);
    }

    public final void severe(String msg)
    {
        severe(msg, null);
    }

    public final void severe(String msg, Throwable t)
    {
        Log.e(mTag, msg, t);
        if (mFileLogger != null)
            mFileLogger.log(Level.SEVERE, msg, t);
    }
}

// Stand-in for com.sd.lib.utils (FFileUtil): app cache and external directories, unique files, recursive delete.
package com.sd.lib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.UUID;

public class FFileUtil
{
    /**
     * A named directory under the external cache dir (the internal one when there is no external storage).
     */
    public static File getCacheDir(String name, Context context)
    {
        File dir = context.getExternalCacheDir();
        if (dir == null)
            dir = context.getCacheDir();
        return mkdirs(new File(dir, name));
    }

    public static File getExternalDirectory(String type)
    {
        return Environment.getExternalStoragePublicDirectory(type);
    }

    /**
     * The directory itself once it exists, null when it can't be made.
     */
    public static File mkdirs(File dir)
    {
        if (dir == null)
            return null;
        if (dir.exists())
            return dir.isDirectory() ? dir : null;
        return dir.mkdirs() ? dir : null;
    }

    /**
     * A new file name (not yet created) under dir, ending with ext (".amr" or "amr").
     */
    public static File newFileUnderDir(File dir, String ext)
    {
        if (mkdirs(dir) == null)
            return null;
        String suffix = ext == null ? "" : ext;
        if (!suffix.isEmpty() && !suffix.startsWith("."))
            suffix = "." + suffix;

        File file;
        do
        {
            file = new File(dir, UUID.randomUUID().toString().replace("-", "") + suffix);
        } while (file.exists());
        return file;
    }

    public static boolean delete(File file)
    {
        if (file == null || !file.exists())
            return true;
        final File[] children = file.listFiles();
        if (children != null)
        {
            for (File item : children)
                delete(item);
        }
        return file.delete();
    }
}

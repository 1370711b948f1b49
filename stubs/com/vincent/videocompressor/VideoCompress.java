// Stand-in for VideoCompressor (com.vincent.videocompressor.VideoCompress): the library re-encodes the video with
// MediaCodec, which has no codecs off a device, so this stand-in writes the source unchanged to the destination.
// It works in the background and calls the listener on the main thread: onStart, onProgress (0..100), then onSuccess,
// or onFail when the source can't be read or the destination can't be written.
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress
{
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void compressVideoMedium(final String srcPath, final String destPath, final CompressListener listener)
    {
        MAIN.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onStart();
            }
        });
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final boolean success = copy(srcPath, destPath, listener);
                MAIN.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (success)
                        {
                            listener.onSuccess();
                        } else
                        {
                            listener.onFail();
                        }
                    }
                });
            }
        }, "VideoCompress").start();
    }

    private static boolean copy(String srcPath, String destPath, final CompressListener listener)
    {
        final File src = new File(srcPath);
        final long total = src.length();
        if (!src.isFile() || total <= 0)
        {
            return false;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath))
        {
            final byte[] buffer = new byte[64 * 1024];
            long done = 0;
            int lastPercent = -1;
            int count;
            while ((count = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, count);
                done += count;
                final int percent = (int) (done * 100 / total);
                if (percent != lastPercent)
                {
                    lastPercent = percent;
                    MAIN.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listener.onProgress(percent);
                        }
                    });
                }
            }
            return true;
        } catch (IOException e)
        {
            return false;
        }
    }

    public interface CompressListener
    {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }
}

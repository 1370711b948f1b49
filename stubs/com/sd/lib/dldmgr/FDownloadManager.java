// Stand-in for com.sd.lib.dldmgr (download manager library): downloads a URL over HTTP on a background thread into
// a new file under the temporary directory, and tells every callback of its start, progress, file or error on the
// main thread.
package com.sd.lib.dldmgr;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FDownloadManager implements DownloadManager
{
    private static FDownloadManager sDefault;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Map<String, Task> mMapTask = new ConcurrentHashMap<>();
    private final List<Callback> mListCallback = new CopyOnWriteArrayList<>();

    private FDownloadManager()
    {
    }

    public static synchronized DownloadManager getDefault()
    {
        if (sDefault == null)
            sDefault = new FDownloadManager();
        return sDefault;
    }

    @Override
    public synchronized boolean addTask(final String url)
    {
        if (TextUtils.isEmpty(url) || mMapTask.containsKey(url))
            return false;

        final Task task = new Task(new DownloadInfo(url));
        mMapTask.put(url, task);
        notifyPrepare(task.info);
        mExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                download(task);
            }
        });
        return true;
    }

    @Override
    public synchronized boolean cancelTask(String url)
    {
        if (url == null)
            return false;
        final Task task = mMapTask.get(url);
        if (task == null)
            return false;
        task.cancel();
        return true;
    }

    @Override
    public void addCallback(Callback callback)
    {
        if (callback != null && !mListCallback.contains(callback))
            mListCallback.add(callback);
    }

    @Override
    public void removeCallback(Callback callback)
    {
        mListCallback.remove(callback);
    }

    private synchronized void removeTask(Task task)
    {
        mMapTask.remove(task.info.getUrl());
    }

    private void download(Task task)
    {
        final DownloadInfo info = task.info;
        File file = null;
        HttpURLConnection connection = null;
        try
        {
            if (task.cancelled)
                throw new InterruptedException("download cancelled");

            final File dir = new File(System.getProperty("java.io.tmpdir"), "dldmgr");
            if (!dir.exists() && !dir.mkdirs())
                throw new RuntimeException("can not create directory " + dir);
            file = File.createTempFile("download", ".tmp", dir);

            connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            task.connection = connection;
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            final int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK)
                throw new RuntimeException("http code " + code);

            final long total = connection.getContentLengthLong();
            long current = 0;
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(file))
            {
                final byte[] buffer = new byte[8 * 1024];
                int len;
                while ((len = input.read(buffer)) != -1)
                {
                    if (task.cancelled)
                        throw new InterruptedException("download cancelled");

                    output.write(buffer, 0, len);
                    current += len;
                    if (info.getTransmitParam().transmit(current, total))
                        notifyProgress(info);
                }
            }

            if (task.cancelled)
                throw new InterruptedException("download cancelled");
            removeTask(task);
            notifySuccess(info, file);
        } catch (Exception e)
        {
            if (file != null)
                file.delete();
            info.setError(task.cancelled ? "download cancelled" : String.valueOf(e));
            removeTask(task);
            notifyError(info);
        } finally
        {
            if (connection != null)
                connection.disconnect();
        }
    }

    private void notifyPrepare(final DownloadInfo info)
    {
        runOnMain(new Runnable()
        {
            @Override
            public void run()
            {
                for (Callback item : mListCallback)
                    item.onPrepare(info);
            }
        });
    }

    private void notifyProgress(final DownloadInfo info)
    {
        runOnMain(new Runnable()
        {
            @Override
            public void run()
            {
                for (Callback item : mListCallback)
                    item.onProgress(info);
            }
        });
    }

    private void notifySuccess(final DownloadInfo info, final File file)
    {
        runOnMain(new Runnable()
        {
            @Override
            public void run()
            {
                for (Callback item : mListCallback)
                    item.onSuccess(info, file);
            }
        });
    }

    private void notifyError(final DownloadInfo info)
    {
        runOnMain(new Runnable()
        {
            @Override
            public void run()
            {
                for (Callback item : mListCallback)
                    item.onError(info);
            }
        });
    }

    private static void runOnMain(Runnable runnable)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
            runnable.run();
        else
            new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static final class Task
    {
        final DownloadInfo info;
        volatile boolean cancelled;
        volatile HttpURLConnection connection;

        Task(DownloadInfo info)
        {
            this.info = info;
        }

        void cancel()
        {
            cancelled = true;
            final HttpURLConnection connection = this.connection;
            if (connection != null)
                connection.disconnect();
        }
    }
}

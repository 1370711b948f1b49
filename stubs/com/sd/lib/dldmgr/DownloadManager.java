// Stand-in for com.sd.lib.dldmgr (download manager library).
package com.sd.lib.dldmgr;

import java.io.File;

public interface DownloadManager
{
    /**
     * Starts downloading a URL; false if it is empty or already downloading
     */
    boolean addTask(String url);

    /**
     * Stops a download, which then ends with an error; false if it was not downloading
     */
    boolean cancelTask(String url);

    void addCallback(Callback callback);

    void removeCallback(Callback callback);

    /**
     * Told of every download, on the main thread
     */
    interface Callback
    {
        void onPrepare(DownloadInfo info);

        void onProgress(DownloadInfo info);

        void onSuccess(DownloadInfo info, File file);

        void onError(DownloadInfo info);
    }
}

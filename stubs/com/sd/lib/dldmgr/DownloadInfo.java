// Stand-in for com.sd.lib.dldmgr (download manager library): one download of a URL.
package com.sd.lib.dldmgr;

public class DownloadInfo
{
    private final String mUrl;
    private final TransmitParam mTransmitParam = new TransmitParam();
    private volatile String mError;

    DownloadInfo(String url)
    {
        mUrl = url;
    }

    public String getUrl()
    {
        return mUrl;
    }

    public TransmitParam getTransmitParam()
    {
        return mTransmitParam;
    }

    /**
     * Why the download failed (null while it has not)
     */
    public String getError()
    {
        return mError;
    }

    void setError(String error)
    {
        mError = error;
    }
}

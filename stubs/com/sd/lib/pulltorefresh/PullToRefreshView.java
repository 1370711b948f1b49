// Stand-in for com.sd.lib.pulltorefresh (PullToRefreshView): a layout that asks for a refresh when pulled down at the
// top of its content, or for more when pulled up at the bottom.
package com.sd.lib.pulltorefresh;

public interface PullToRefreshView
{
    void setMode(Mode mode);

    void setOnRefreshCallback(OnRefreshCallback callback);

    /**
     * Ends the refresh in progress, so that the next pull can start one.
     */
    void stopRefreshing();

    enum Mode
    {
        PULL_BOTH,
        PULL_FROM_HEADER,
        PULL_DISABLE
    }

    interface OnRefreshCallback
    {
        void onRefreshingFromHeader(PullToRefreshView view);

        void onRefreshingFromFooter(PullToRefreshView view);
    }
}

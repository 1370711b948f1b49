// Stand-in for com.sd.lib.holder.page (FPageHolder): page counter for paged lists (pages count from 1).
package com.sd.lib.holder.page;

import java.util.Collection;

public class FPageHolder
{
    private int mPage;
    private boolean mHasNextPage;

    /**
     * The first page for a refresh, the one after the last loaded page for a load-more.
     */
    public int getPageForRequest(boolean isLoadMore)
    {
        return isLoadMore ? mPage + 1 : 1;
    }

    public boolean hasNextPage()
    {
        return mHasNextPage;
    }

    public Updater onSuccess(boolean isLoadMore)
    {
        return new Updater(isLoadMore);
    }

    public final class Updater
    {
        private final boolean mIsLoadMore;
        private boolean mHasData;
        private boolean mUpdateHasNextPage;

        private Updater(boolean isLoadMore)
        {
            mIsLoadMore = isLoadMore;
        }

        public Updater setHasData(Collection<?> data)
        {
            mHasData = data != null && !data.isEmpty();
            return this;
        }

        public Updater setHasNextPage(boolean hasNextPage)
        {
            mUpdateHasNextPage = hasNextPage;
            return this;
        }

        /**
         * A refresh goes back to page 1; a load-more moves on one page only when it brought data.
         */
        public void update()
        {
            if (!mIsLoadMore)
                mPage = 1;
            else if (mHasData)
                mPage++;
            mHasNextPage = mUpdateHasNextPage;
        }
    }
}

// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout): makes the header of every new layout.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator
{
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}

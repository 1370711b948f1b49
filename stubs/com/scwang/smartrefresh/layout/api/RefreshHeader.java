// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout): a view shown above the content while refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader
{
    View getView();
}

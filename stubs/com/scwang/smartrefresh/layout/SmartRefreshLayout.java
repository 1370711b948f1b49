// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout): a vertical layout around one content view.
// Pulling down while the content is at its top starts a refresh, pulling up while it is at its bottom starts loading
// more; the header or footer shows until the app finishes that state.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout
{
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private View mHeader;
    private View mFooter;
    private View mContent;
    private int[] mPrimaryColors;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;
    private float mDownY;
    private final int mTouchSlop;
    private final int mTriggerDistance;

    public SmartRefreshLayout(Context context)
    {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator)
    {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator)
    {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        if (getChildCount() > 0)
        {
            mContent = getChildAt(0);
            mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        mHeader = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(getContext(), this).getView() : new ClassicsHeader(getContext());
        mFooter = sFooterCreator != null ? sFooterCreator.createRefreshFooter(getContext(), this).getView() : new ClassicsFooter(getContext());
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyColors();
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener)
    {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener)
    {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh()
    {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success)
    {
        // The success flag is ignored and the header hides at once. In the library, the header
        // first shows a finished state that reports success or failure, then closes.
        mRefreshing = false;
        if (mHeader != null) mHeader.setVisibility(GONE);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore()
    {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success)
    {
        // The success flag is ignored and the footer hides at once. In the library, the footer
        // first shows a finished state, then closes.
        mLoading = false;
        if (mFooter != null) mFooter.setVisibility(GONE);
        return this;
    }

    @Override
    public boolean autoRefresh()
    {
        if (mRefreshing || mLoading) return false;
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData)
    {
        // This only stops further load-more pulls. In the library, the footer also changes to a
        // no-more-data state and can stay shown below the content.
        mNoMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId)
    {
        mPrimaryColors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++)
        {
            mPrimaryColors[i] = getResources().getColor(primaryColorId[i]);
        }
        applyColors();
        return this;
    }

    private void applyColors()
    {
        if (mPrimaryColors == null || mPrimaryColors.length == 0) return;
        for (View v : new View[]{mHeader, mFooter})
        {
            if (v == null) continue;
            v.setBackgroundColor(mPrimaryColors[0]);
            if (mPrimaryColors.length > 1 && v instanceof TextView) ((TextView) v).setTextColor(mPrimaryColors[1]);
        }
    }

    private void startRefresh()
    {
        mRefreshing = true;
        mHeader.setVisibility(VISIBLE);
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    private void startLoadMore()
    {
        mLoading = true;
        mFooter.setVisibility(VISIBLE);
        mLoadMoreListener.onLoadMore(this);
    }

    private boolean canRefresh()
    {
        return mRefreshListener != null && !mRefreshing && !mLoading && (mContent == null || !mContent.canScrollVertically(-1));
    }

    private boolean canLoadMore()
    {
        return mLoadMoreListener != null && !mNoMoreData && !mRefreshing && !mLoading
                && (mContent == null || !mContent.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE)
        {
            float dy = ev.getY() - mDownY;
            return (dy > mTouchSlop && canRefresh()) || (dy < -mTouchSlop && canLoadMore());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Neither the content nor the header follows the finger here; a pull is judged only by the
        // distance at release. In the library, the content moves with the drag and the header or
        // footer is revealed as it is pulled.
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                if (dy >= mTriggerDistance && canRefresh())
                {
                    startRefresh();
                } else if (dy <= -mTriggerDistance && canLoadMore())
                {
                    startLoadMore();
                }
                break;
        }
        return true;
    }
}

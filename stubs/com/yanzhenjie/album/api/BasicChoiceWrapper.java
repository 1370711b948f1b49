// Stand-in for Album (com.yanzhenjie.album.api): the options of one pick; start() opens the picker
// (app/AlbumActivity). The picker offers no camera entry and no filters, so camera() and afterFilterVisibility() have
// nothing to switch.
package com.yanzhenjie.album.api;

import android.content.Context;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.album.app.AlbumActivity;

import java.util.ArrayList;

public abstract class BasicChoiceWrapper<Returner extends BasicChoiceWrapper<Returner>>
{
    private final Context mContext;
    private final int mFunction;
    private final boolean mMultiple;
    int mLimit = Integer.MAX_VALUE;
    private int mColumnCount = 2;
    private Widget mWidget;
    private Action<ArrayList<AlbumFile>> mResult;
    private Action<String> mCancel;

    BasicChoiceWrapper(Context context, int function, boolean multiple)
    {
        mContext = context;
        mFunction = function;
        mMultiple = multiple;
    }

    @SuppressWarnings("unchecked")
    final Returner self()
    {
        return (Returner) this;
    }

    public Returner camera(boolean hasCamera)
    {
        return self();
    }

    public Returner columnCount(int count)
    {
        mColumnCount = count;
        return self();
    }

    public Returner afterFilterVisibility(boolean visibility)
    {
        return self();
    }

    public Returner widget(Widget widget)
    {
        mWidget = widget;
        return self();
    }

    public Returner onResult(Action<ArrayList<AlbumFile>> result)
    {
        mResult = result;
        return self();
    }

    public Returner onCancel(Action<String> cancel)
    {
        mCancel = cancel;
        return self();
    }

    public void start()
    {
        AlbumActivity.start(mContext, mFunction, mMultiple, mMultiple ? mLimit : 1, mColumnCount,
                mWidget == null ? null : mWidget.getTitle(), mResult, mCancel);
    }
}

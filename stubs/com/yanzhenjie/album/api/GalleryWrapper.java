// Stand-in for Album (com.yanzhenjie.album.api): previews a list of images (app/GalleryActivity).
package com.yanzhenjie.album.api;

import android.content.Context;

import com.yanzhenjie.album.ItemAction;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.album.app.GalleryActivity;

import java.util.ArrayList;

public class GalleryWrapper
{
    private final Context mContext;
    private ArrayList<String> mList = new ArrayList<>();
    private int mCurrentPosition;
    private Widget mWidget;
    private ItemAction<String> mItemLongClick;

    public GalleryWrapper(Context context)
    {
        mContext = context;
    }

    /**
     * The images, as urls or file paths.
     */
    public GalleryWrapper checkedList(ArrayList<String> list)
    {
        mList = list;
        return this;
    }

    public GalleryWrapper currentPosition(int position)
    {
        mCurrentPosition = position;
        return this;
    }

    public GalleryWrapper widget(Widget widget)
    {
        mWidget = widget;
        return this;
    }

    public GalleryWrapper itemLongClick(ItemAction<String> action)
    {
        mItemLongClick = action;
        return this;
    }

    public void start()
    {
        GalleryActivity.start(mContext, mList, mCurrentPosition, mWidget == null ? null : mWidget.getTitle(), mItemLongClick);
    }
}

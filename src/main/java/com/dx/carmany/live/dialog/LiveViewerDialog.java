/*
 * Bottom-anchored dialog listing the viewers of one live room. The caller sets a room id, and each
 * show() sends a viewer-list request before displaying the dialog. The response fills the adapter
 * and rewrites the title with the row count. Tapping a row passes that viewer to the optional
 * callback and closes the dialog.
 */
package com.dx.carmany.live.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.live.adapter.LiveViewerListAdapter;
import com.dx.carmany.live.common.LiveInterface;
import com.dx.carmany.live.model.LiveViewerModel;
import com.dx.carmany.live.model.resp_data.LiveViewerListResponseData;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.adapter.callback.OnItemClickCallback;
import com.sd.lib.dialoger.impl.FDialoger;
import com.sd.lib.utils.extend.FDrawable;
import com.sd.lib.views.FRecyclerView;

public class LiveViewerDialog extends FDialoger
{
    /**
     * Read on every show(). It stays null until setRoomId is called, and while it is null or empty
     * no request is sent.
     */
    private String mRoomId;
    /**
     * Optional; an item click still dismisses the dialog when it is null.
     */
    private Callback mCallback;

    private FRecyclerView rv_content;
    private TextView tv_title;

    private LiveViewerListAdapter mAdapter;

    public LiveViewerDialog(Activity activity)
    {
        super(activity);

        setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        setPadding(0, 0, 0, 0);

        // The views looked up right after inflation are used by the adapter wiring here and later
        // by requestData.
        setContentView(R.layout.dialog_live_viewer);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rv_content = (FRecyclerView) findViewById(R.id.rv_content);

        mAdapter = new LiveViewerListAdapter();
        mAdapter.getCallbackHolder().setOnItemClickCallback(new OnItemClickCallback<LiveViewerModel>()
        {
            @Override
            public void onItemClick(LiveViewerModel viewerModel, View v)
            {
                // The callback runs before dismiss(), so it is invoked while the dialog is still
                // showing.
                if (mCallback != null)
                    mCallback.onClickItem(viewerModel);
                dismiss();

            }
        });

        // Draws a size-1 divider between rows in the stroke color.
        rv_content.addDividerHorizontal(new FDrawable()
                .size(1)
                .color(getContext().getResources().getColor(R.color.res_color_stroke))
        );
        rv_content.setAdapter(mAdapter);
    }

    public void setRoomId(String roomId)
    {
        mRoomId = roomId;
    }

    private void requestData()
    {
        // With no room id the dialog still shows, keeping whatever list and title it had before.
        if (TextUtils.isEmpty(mRoomId))
            return;

        LiveInterface.requestViewerList(mRoomId, new AppRequestCallback<LiveViewerListResponseData>()
        {
            @Override
            public void onSuccess()
            {
                // Replaces the whole list, then counts adapter items for the title, so the title
                // reflects the rows in this response. Example: a response with 3 viewers gives the
                // live_count string formatted with 3.
                mAdapter.getDataHolder().setData(getData().getList());
                tv_title.setText(String.format(getContext().getString(R.string.live_count), mAdapter.getItemCount()));
            }
        });
    }

    @Override
    public void show()
    {
        // Every show sends a fresh request, so reopening the dialog reloads the list for the
        // current room id.
        requestData();
        super.show();
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    public interface Callback
    {
        void onClickItem(LiveViewerModel viewerModel);
    }
}

/*
 * Holds the album and camera buttons shown as an extra panel under the chat input bar, and passes
 * their taps to a callback set by the owner.
 */
package com.dx.carmany.module.chat.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dx.carmany.module.chat.R;
import com.sd.libcore.view.FControlView;

/**
 * "More" panel under the send bar: album and camera.
 */
public class ChatMoreView extends FControlView
{
    private View ll_album;
    private View ll_camera;

    private PrivateChatMoreViewCallback mCallback;

    public ChatMoreView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.chat_view_more);

        ll_album = findViewById(R.id.ll_album);
        ll_camera = findViewById(R.id.ll_camera);

        ll_album.setOnClickListener(this);
        ll_camera.setOnClickListener(this);
    }

    public void setCallback(PrivateChatMoreViewCallback callback)
    {
        mCallback = callback;
    }

    @Override
    public void onClick(View v)
    {
        // The base click handling runs first, before this view's dispatch.
        super.onClick(v);
        // Taps are dropped while no callback is set.
        if (mCallback == null)
            return;

        // Views are compared by identity, so only the two buttons bound here trigger callbacks.
        if (v == ll_album)
            mCallback.onClickAlbum();
        else if (v == ll_camera)
            mCallback.onClickCamera();
    }

    public interface PrivateChatMoreViewCallback
    {
        void onClickAlbum();

        void onClickCamera();
    }
}

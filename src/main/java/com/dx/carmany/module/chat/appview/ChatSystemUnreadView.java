/*
 * Shows or hides a small red marker view and wraps it in a Poper built on first use, so callers
 * place it over another view through getPoper() and switch it with showRed.
 */
package com.dx.carmany.module.chat.appview;

import android.content.Context;
import android.util.AttributeSet;

import com.dx.carmany.module.chat.R;
import com.sd.lib.poper.FPoper;
import com.sd.lib.poper.Poper;
import com.sd.libcore.view.FControlView;

/**
 * Red dot for new system notices; put over its target through getPoper(), hidden until showRed(true).
 */
public class ChatSystemUnreadView extends FControlView
{
    private Poper mPoper;

    public ChatSystemUnreadView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_unread_red);
        showRed(false);
    }

    public Poper getPoper()
    {
        // Built once and then kept, so every call returns the same Poper bound to this view.
        if (mPoper == null)
            mPoper = new FPoper(getActivity()).setPopView(this);
        return mPoper;
    }

    public void showRed(boolean show)
    {
        setVisibility(show ? VISIBLE : GONE);
    }
}

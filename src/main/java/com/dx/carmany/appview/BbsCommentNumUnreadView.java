package com.dx.carmany.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dx.carmany.R;
import com.sd.lib.poper.FPoper;
import com.sd.lib.poper.Poper;
import com.sd.libcore.view.FControlView;

/**
 * Badge with the number of unread comments; put over its target through getPoper(), hidden while the count is 0.
 */
public class BbsCommentNumUnreadView extends FControlView
{
    private final TextView tv_unread_count;
    private Poper mPoper;

    public BbsCommentNumUnreadView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_unread_count);
        tv_unread_count = findViewById(R.id.tv_unread_count);
        setCount(0);
    }

    public Poper getPoper()
    {
        if (mPoper == null)
            mPoper = new FPoper(getActivity()).setPopView(this);
        return mPoper;
    }

    public void setCount(int count)
    {
        tv_unread_count.setText(String.valueOf(count));
        setVisibility(count > 0 ? VISIBLE : GONE);
    }
}

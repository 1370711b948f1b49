// Stand-in for com.sd.lib.dialoger.impl (FDialoger): a Dialog owned by an Activity, without title or frame, as wide as
// the screen; its content sits at the gravity (default centre) inside the padding.
package com.sd.lib.dialoger.impl;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.sd.lib.dialoger.Dialoger;

public class FDialoger extends Dialog implements Dialoger
{
    private int mGravity = Gravity.CENTER;
    private final int[] mPadding = new int[4];

    public FDialoger(Activity activity)
    {
        super(activity);
        setOwnerActivity(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setGravity(int gravity)
    {
        mGravity = gravity;
        if (isShowing())
            applyWindow();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom)
    {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
        if (isShowing())
            applyWindow();
    }

    /**
     * The creator is accepted; this stand-in has no animations.
     */
    @Override
    public void setAnimatorCreator(AnimatorCreator creator)
    {
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        applyWindow();
    }

    private void applyWindow()
    {
        final Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(mGravity);
        window.getDecorView().setPadding(mPadding[0], mPadding[1], mPadding[2], mPadding[3]);
    }
}

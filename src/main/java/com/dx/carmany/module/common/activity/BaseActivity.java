/*
 * Shared base for the app's screens. Setting the content triggers status bar styling through
 * onContentChanged, and subclasses choose the style by overriding initStatusBar(). A progress
 * dialog is built on first use and dismissed when the screen is destroyed. Each instance has a tag
 * built from its class name and identity hash, and every activity result is passed on to
 * ActivityResultObserver after the platform has handled it.
 */
package com.dx.carmany.module.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dx.carmany.module.common.R;
import com.gyf.immersionbar.ImmersionBar;
import com.sd.lib.dialogview.DialogProgressView;
import com.sd.lib.dialogview.impl.FDialogProgressView;
import com.sd.lib.eventact.observer.ActivityResultObserver;

/**
 * Base of the app's screens: status bar style, a progress dialog, a stream tag of its own, view clicks through
 * onClick, and activity results handed to ActivityResultObserver.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener
{
    private String mStreamTag;
    private DialogProgressView mProgressView;

    public Activity getActivity()
    {
        return this;
    }

    /**
     * A tag unique to this screen, for the streams and businesses it owns; usable before onCreate (field
     * initialisers).
     */
    public String getStreamTag()
    {
        if (mStreamTag == null)
        {
            // Class name plus the identity hash in hex, for example SomeActivity@1a2b3c; it is
            // computed on the first call and then reused, so the tag stays the same for this
            // instance.
            mStreamTag = getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
        }
        return mStreamTag;
    }

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
        // Runs after every setContentView, so a screen that sets its content twice styles the
        // status bar twice.
        initStatusBar();
    }

    /**
     * Sets the status bar once the content is set; the default style is initStatusBar(false).
     */
    protected void initStatusBar()
    {
        initStatusBar(false);
    }

    /**
     * @param dark true: dark text on a white bar; false: white text on the main colour
     */
    protected void initStatusBar(boolean dark)
    {
        ImmersionBar.with(this)
                .statusBarColor(dark ? android.R.color.white : R.color.res_color_main)
                .statusBarDarkFont(dark)
                .fitsSystemWindows(true)
                .init();
    }

    /**
     * Dark text on a white bar.
     */
    protected void initStatusBarLight()
    {
        // Same settings as initStatusBar(true).
        ImmersionBar.with(this)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }

    /**
     * The main colour bar, with the content resized above the soft keyboard.
     */
    protected void setStatusBarKeyboard()
    {
        // Leaves statusBarDarkFont unset and adds keyboardEnable, unlike initStatusBar.
        ImmersionBar.with(this)
                .statusBarColor(R.color.res_color_main)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .init();
    }

    public DialogProgressView getProgressView()
    {
        if (mProgressView == null)
        {
            // Built on first use, so a screen that never shows progress never creates a dialog.
            mProgressView = new FDialogProgressView(this);
        }
        return mProgressView;
    }

    public void showProgressDialog(String msg)
    {
        // A finishing screen shows no dialog.
        if (isFinishing())
            return;
        getProgressView().setTextMsg(msg);
        getProgressView().getDialoger().show();
    }

    public void dismissProgressDialog()
    {
        // Null while the dialog was never used, so there is nothing to dismiss.
        if (mProgressView != null)
        {
            mProgressView.getDialoger().dismiss();
        }
    }

    /**
     * Empty, so subclasses that register this screen as a click listener override it to handle
     * their views.
     */
    @Override
    public void onClick(View v)
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultObserver.dispatchActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy()
    {
        // Dismissed before super.onDestroy so an open dialog is not left attached to a destroyed
        // window.
        dismissProgressDialog();
        super.onDestroy();
    }
}

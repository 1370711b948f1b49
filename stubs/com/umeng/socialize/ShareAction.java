// Stand-in for the Umeng share SDK (com.umeng.socialize): one share to one platform. The platforms' apps and the
// Umeng service are not here, so the content goes to the system share sheet (ACTION_SEND) instead; the listener hears
// onStart, then onResult once the sheet is handed the content, or onError when nothing can take it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction
{
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Activity mActivity;
    private final List<BaseMediaObject> mMedias = new ArrayList<>();
    private String mText;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity)
    {
        mActivity = activity;
    }

    public ShareAction withText(String text)
    {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web)
    {
        mMedias.add(web);
        return this;
    }

    public ShareAction withMedias(UMImage... images)
    {
        mMedias.addAll(Arrays.asList(images));
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform)
    {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener)
    {
        mListener = listener;
        return this;
    }

    public void share()
    {
        final SHARE_MEDIA platform = mPlatform;
        final UMShareListener listener = mListener;
        final Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, buildText());
        if (!mMedias.isEmpty() && !TextUtils.isEmpty(mMedias.get(0).getTitle()))
        {
            send.putExtra(Intent.EXTRA_SUBJECT, mMedias.get(0).getTitle());
        }
        MAIN.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.onStart(platform);
                }
                try
                {
                    mActivity.startActivity(Intent.createChooser(send, String.valueOf(platform)));
                } catch (ActivityNotFoundException e)
                {
                    if (listener != null)
                    {
                        listener.onError(platform, e);
                    }
                    return;
                }
                // onResult fires as soon as the chooser opens, and onCancel is never called,
                // unlike Umeng, which calls onCancel when the user backs out of a share.
                if (listener != null)
                {
                    listener.onResult(platform);
                }
            }
        });
    }

    private String buildText()
    {
        final StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(mText))
        {
            text.append(mText);
        }
        for (BaseMediaObject media : mMedias)
        {
            if (!TextUtils.isEmpty(media.toUrl()))
            {
                if (text.length() > 0)
                {
                    text.append('\n');
                }
                text.append(media.toUrl());
            }
        }
        return text.toString();
    }
}

// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp.ui): the view the SDK renders video into. Nothing decodes or
// captures video here, so it stays a plain black frame.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout
{
    public TXCloudVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void onResume()
    {
    }

    public void onPause()
    {
    }

    public void onDestroy()
    {
    }
}

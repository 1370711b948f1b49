// Stand-in for com.sd.libcore.view (CircleImageView): an ImageView clipped to a circle.
package com.sd.libcore.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public class CircleImageView extends ImageView
{
    public CircleImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider()
        {
            @Override
            public void getOutline(View view, Outline outline)
            {
                final int size = Math.min(view.getWidth(), view.getHeight());
                outline.setOval((view.getWidth() - size) / 2, (view.getHeight() - size) / 2,
                        (view.getWidth() + size) / 2, (view.getHeight() + size) / 2);
            }
        });
        setClipToOutline(true);
    }
}

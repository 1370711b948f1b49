// Stand-in for com.sd.lib.selection.config (FViewSelection): gives a view normal and selected properties and applies
// them whenever the view's selected state changes (also when a parent passes its state down), through a transparent
// foreground drawable that watches the view's drawable state.
package com.sd.lib.selection.config;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sd.lib.selection.properties.ImageViewProperties;
import com.sd.lib.selection.properties.TextViewProperties;
import com.sd.lib.selection.properties.ViewProperties;

public class FViewSelection<P extends ViewProperties>
{
    private final View mView;
    private final P mNormal;
    private final P mSelected;
    private Boolean mApplied;

    private FViewSelection(View view, P normal, P selected)
    {
        mView = view;
        mNormal = normal;
        mSelected = selected;
    }

    public static FViewSelection<ViewProperties> ofView(View view)
    {
        return new FViewSelection<>(view, new ViewProperties(), new ViewProperties());
    }

    public static FViewSelection<TextViewProperties> ofTextView(TextView view)
    {
        return new FViewSelection<>(view, new TextViewProperties(), new TextViewProperties());
    }

    public static FViewSelection<ImageViewProperties> ofImageView(ImageView view)
    {
        return new FViewSelection<>(view, new ImageViewProperties(), new ImageViewProperties());
    }

    public FViewSelection<P> setConfig(PropertiesConfig<P> config)
    {
        config.config(mNormal, mSelected);
        mApplied = null;
        mView.setForeground(new StateWatcher());
        return this;
    }

    public FViewSelection<P> setSelected(boolean selected)
    {
        mView.setSelected(selected);
        apply(selected);
        return this;
    }

    private void apply(boolean selected)
    {
        if (mApplied != null && mApplied == selected)
            return;
        mApplied = selected;
        (selected ? mSelected : mNormal).apply(mView);
    }

    private final class StateWatcher extends Drawable
    {
        @Override
        public boolean isStateful()
        {
            return true;
        }

        @Override
        protected boolean onStateChange(int[] state)
        {
            boolean selected = false;
            for (int item : state)
            {
                if (item == android.R.attr.state_selected)
                    selected = true;
            }
            apply(selected);
            return false;
        }

        @Override
        public void draw(Canvas canvas)
        {
        }

        @Override
        public void setAlpha(int alpha)
        {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter)
        {
        }

        @Override
        public int getOpacity()
        {
            return PixelFormat.TRANSPARENT;
        }
    }
}

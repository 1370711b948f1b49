// Stand-in for MarqueeView (com.sunfusheng.marqueeview): a ViewFlipper that shows one line per list item and flips
// upwards through them; a click on a line reports its position.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

public class MarqueeView extends ViewFlipper
{
    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    private OnItemClickListener mOnItemClickListener;

    public MarqueeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Interval, animation length and the 14sp single-line text are fixed here, and attrs only
        // reaches ViewFlipper; the library's MarqueeView reads these from its own XML attributes.
        setFlipInterval(INTERVAL);
        setInAnimation(newAnimation(1f, 0f));
        setOutAnimation(newAnimation(0f, -1f));
    }

    private static Animation newAnimation(float fromY, float toY)
    {
        final Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    /**
     * Shows the items from the first one; an item's text is {@link IMarqueeItem#marqueeMessage()}, the item itself
     * for a CharSequence, else its toString(). Flipping starts when there is more than one item.
     */
    public void startWithList(List<?> items)
    {
        stopFlipping();
        removeAllViews();
        if (items == null || items.isEmpty())
        {
            return;
        }
        for (int i = 0; i < items.size(); i++)
        {
            addView(newItemView(i, textOf(items.get(i))));
        }
        if (items.size() > 1)
        {
            startFlipping();
        }
    }

    private static CharSequence textOf(Object item)
    {
        if (item instanceof IMarqueeItem)
        {
            return ((IMarqueeItem) item).marqueeMessage();
        }
        if (item instanceof CharSequence)
        {
            return (CharSequence) item;
        }
        return String.valueOf(item);
    }

    private TextView newItemView(final int position, CharSequence text)
    {
        final TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setText(text);
        textView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mOnItemClickListener != null)
                {
                    mOnItemClickListener.onItemClick(position, textView);
                }
            }
        });
        return textView;
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener
    {
        void onItemClick(int position, TextView textView);
    }
}

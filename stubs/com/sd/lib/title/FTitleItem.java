// Stand-in for com.sd.lib.title (FTitleItem): one item of an FTitle, made in code: an image on the left and a top and
// a bottom text; each shows once it is given something to show.
package com.sd.lib.title;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FTitleItem extends LinearLayout
{
    final ImageView mImageLeft;
    private final TextView mTextTop;
    private final TextView mTextBottom;

    private final ItemImageViewConfig mImageLeftConfig = new ItemImageViewConfig();
    private final ItemTextViewConfig mTextTopConfig;
    private final ItemTextViewConfig mTextBottomConfig;

    public FTitleItem(Context context)
    {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        final int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);

        mImageLeft = new ImageView(context);
        mImageLeft.setVisibility(GONE);
        addView(mImageLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        final LinearLayout llText = new LinearLayout(context);
        llText.setOrientation(VERTICAL);
        llText.setGravity(Gravity.CENTER);
        addView(llText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mTextTop = newTextView(context, 17);
        mTextBottom = newTextView(context, 13);
        llText.addView(mTextTop);
        llText.addView(mTextBottom);
        mTextTopConfig = new ItemTextViewConfig(mTextTop);
        mTextBottomConfig = new ItemTextViewConfig(mTextBottom);
    }

    private static TextView newTextView(Context context, int sp)
    {
        final TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setVisibility(GONE);
        return textView;
    }

    public ItemTextViewConfig textTop()
    {
        return mTextTopConfig;
    }

    public ItemTextViewConfig textBottom()
    {
        return mTextBottomConfig;
    }

    public ItemImageViewConfig imageLeft()
    {
        return mImageLeftConfig;
    }

    public class ItemTextViewConfig
    {
        private final TextView mTextView;

        ItemTextViewConfig(TextView textView)
        {
            mTextView = textView;
        }

        /**
         * Empty text hides the text view.
         */
        public ItemTextViewConfig setText(CharSequence text)
        {
            mTextView.setText(text);
            mTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        public ItemTextViewConfig setTextColor(int color)
        {
            mTextView.setTextColor(color);
            return this;
        }

        public ItemTextViewConfig setTextSize(int unit, float size)
        {
            mTextView.setTextSize(unit, size);
            return this;
        }

        public ItemTextViewConfig setBackgroundResource(int resId)
        {
            mTextView.setBackgroundResource(resId);
            return this;
        }

        public ItemTextViewConfig setPaddingLeft(int px)
        {
            mTextView.setPadding(px, mTextView.getPaddingTop(), mTextView.getPaddingRight(), mTextView.getPaddingBottom());
            return this;
        }

        public ItemTextViewConfig setPaddingTop(int px)
        {
            mTextView.setPadding(mTextView.getPaddingLeft(), px, mTextView.getPaddingRight(), mTextView.getPaddingBottom());
            return this;
        }

        public ItemTextViewConfig setPaddingRight(int px)
        {
            mTextView.setPadding(mTextView.getPaddingLeft(), mTextView.getPaddingTop(), px, mTextView.getPaddingBottom());
            return this;
        }

        public ItemTextViewConfig setPaddingBottom(int px)
        {
            mTextView.setPadding(mTextView.getPaddingLeft(), mTextView.getPaddingTop(), mTextView.getPaddingRight(), px);
            return this;
        }

        public FTitleItem item()
        {
            return FTitleItem.this;
        }
    }

    public class ItemImageViewConfig
    {
        /**
         * 0 hides the image.
         */
        public ItemImageViewConfig setImageResource(int resId)
        {
            mImageLeft.setImageResource(resId);
            mImageLeft.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
            return this;
        }

        public FTitleItem item()
        {
            return FTitleItem.this;
        }
    }
}

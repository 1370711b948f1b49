/*
 * Text view that replaces [name] emoji tokens in any text it is given with 20 dp image spans.
 * setText runs the text through a lazily built FTextPattern. Its single ExpressionMatchCallback
 * sets a ChatExpressionSpan over each matched range before the view stores the text.
 */
package com.dx.carmany.module.common.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dx.carmany.module.common.span.ChatExpressionSpan;
import com.dx.carmany.module.common.utils.ExpressionMatchCallback;
import com.sd.lib.span.utils.FTextPattern;

public class AppSpanTextView extends AppCompatTextView {
    private FTextPattern mTextPattern;

    public AppSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        text = getTextPattern().process(text);
        super.setText(text, type);
    }

    /**
     * Built lazily because setText can run during the superclass constructor, when mTextPattern is
     * still null.
     */
    private FTextPattern getTextPattern() {
        if (mTextPattern == null) {
            final FTextPattern instance = new FTextPattern();
            instance.addMatchCallback(new ExpressionMatchCallback() {
                @Override
                protected void onMatchExpression(String content, int start, int end, int resId, SpannableStringBuilder text) {
                    // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the token outside the
                    // image span.
                    text.setSpan(new ChatExpressionSpan(getContext(), resId), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            });

            mTextPattern = instance;
        }
        return mTextPattern;
    }
}

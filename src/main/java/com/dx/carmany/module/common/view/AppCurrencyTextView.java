/*
 * Text view that puts a ¥ sign before every text set on it.
 */
package com.dx.carmany.module.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class AppCurrencyTextView extends AppCompatTextView {
    public AppCurrencyTextView(Context context) {
        super(context);
    }

    public AppCurrencyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Concatenation yields a plain String: spans are lost, null becomes ¥null, and setting
        // getText() again adds a second ¥.
        super.setText("\u00A5" + text, type);
    }
}

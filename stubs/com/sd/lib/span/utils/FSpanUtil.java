// Stand-in for com.sd.lib.span.utils (FSpanUtil): appends text carrying spans to a SpannableStringBuilder.
package com.sd.lib.span.utils;

import android.text.Spanned;
import android.text.SpannableStringBuilder;

public class FSpanUtil
{
    public static void appendSpan(SpannableStringBuilder builder, CharSequence text, Object... spans)
    {
        final int start = builder.length();
        builder.append(text);
        final int end = builder.length();
        for (Object span : spans)
        {
            builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}

// Stand-in for com.sd.lib.span.utils (FTextPattern): runs each callback's regex over a text and lets the callback
// style every match.
package com.sd.lib.span.utils;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FTextPattern
{
    private final List<MatchCallback> mCallbacks = new ArrayList<>();

    public void addMatchCallback(MatchCallback callback)
    {
        if (callback != null && !mCallbacks.contains(callback))
            mCallbacks.add(callback);
    }

    /**
     * @return the text with the callbacks' spans, or null for null
     */
    public CharSequence process(CharSequence input)
    {
        if (input == null)
            return null;
        final SpannableStringBuilder builder = new SpannableStringBuilder(input);
        for (MatchCallback callback : mCallbacks)
        {
            final Matcher matcher = Pattern.compile(callback.getRegex()).matcher(input);
            while (matcher.find())
            {
                callback.onMatch(matcher, builder);
            }
        }
        return builder;
    }

    public interface MatchCallback
    {
        String getRegex();

        void onMatch(Matcher matcher, SpannableStringBuilder builder);
    }
}

/*
 * Finds bracketed tokens such as [smile], maps the inner name to an emoji drawable resource, and
 * passes each match that resolves to onMatchExpression, the only method subclasses implement.
 */
package com.dx.carmany.module.common.utils;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;

import androidx.core.content.ContextCompat;

import com.dx.carmany.module_common_stream.ComStreamEmojiManager;
import com.sd.lib.context.FContext;
import com.sd.lib.span.utils.FTextPattern;

import java.util.regex.Matcher;

public abstract class ExpressionMatchCallback implements FTextPattern.MatchCallback {
    @Override
    public final String getRegex() {
        // Matches one or more non-bracket characters between [ and ]; in "[[a]" only "[a]"
        // matches.
        return "\\[([^\\[\\]]+)\\]";
    }

    @Override
    public final void onMatch(Matcher matcher, SpannableStringBuilder text) {
        final String group = matcher.group();
        final int start = matcher.start();
        final int end = matcher.end();

        final String content = group.substring(1, group.length() - 1);
        final int resId = ComStreamEmojiManager.DEFAULT.emojiResId(content);
        // An id of 0 means there is no emoji by that name, and the match is skipped; the same
        // happens when the drawable fails to load.
        if (resId == 0) return;

        Drawable drawable = null;
        try {
            drawable = ContextCompat.getDrawable(FContext.get(), resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (drawable == null) return;

        onMatchExpression(content, start, end, resId, text);
    }

    protected abstract void onMatchExpression(String content, int start, int end, int resId, SpannableStringBuilder text);
}

/*
 * Image span that draws a drawable resource inline in text, with its width fixed at 20 dp
 * converted to pixels.
 */
package com.dx.carmany.module.common.span;

import android.content.Context;

import com.sd.lib.span.FImageSpan;
import com.sd.lib.utils.context.FResUtil;

public class ChatExpressionSpan extends FImageSpan {
    public ChatExpressionSpan(Context context, int resId) {
        super(context, resId);
        setWidth(FResUtil.dp2px(20));
    }
}

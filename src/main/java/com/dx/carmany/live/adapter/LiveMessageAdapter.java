/*
 * Renders each chat message as one line of styled text: the sender name plus a full-width colon,
 * drawn in the main colour and clickable, followed by the plain message content. Tapping the name
 * opens that user's profile from the top activity, found by user id or, if that is empty, by phone
 * number.
 */
package com.dx.carmany.live.adapter;

import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.live.model.LiveMessageModel;
import com.dx.carmany.module_common_stream.ComStreamPageLauncher;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.span.utils.FSpanUtil;
import com.sd.lib.utils.context.FResUtil;
import com.sd.libcore.utils.FActivityStack;

public class LiveMessageAdapter extends FSimpleRecyclerAdapter<LiveMessageModel> {

    @Override
    public void onBindData(FRecyclerViewHolder<LiveMessageModel> holder, int position, final LiveMessageModel model) {
        final TextView tv_message = (TextView)holder.findViewById(R.id.tv_message);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan, and
        // the name would not react to taps.
        tv_message.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder builder = new SpannableStringBuilder();

        final ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            // The user id is preferred over the phone number; if both are empty the tap does
            // nothing.
            if (!TextUtils.isEmpty(model.getUserId())){
                ComStreamPageLauncher.DEFAULT.openUserInfo(FActivityStack.getInstance().getLastActivity(), model.getUserId());
            } else if (!TextUtils.isEmpty(model.getPhone())){
                ComStreamPageLauncher.DEFAULT.openUserInfoByMobile(FActivityStack.getInstance().getLastActivity(), model.getPhone());
            }
            }
            // The empty body skips ClickableSpan's default drawing, which would recolour the text
            // to the link colour and underline it, so only the ForegroundColorSpan colour shows.
            @Override
            public void updateDrawState(TextPaint ds) {

            }
        };

        FSpanUtil.appendSpan(builder, model.getUserName() + "：",
                new ForegroundColorSpan(FResUtil.getResources().getColor(R.color.res_color_main)),
                clickSpan);

        // The content is appended after the span, so it has no colour or click handling.
        builder.append(model.getContent());
        tv_message.setText(builder);
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_live_message;
    }
}

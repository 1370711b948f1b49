/*
 * View holder for item_bbs_list that adds a code-built button to each post card showing how long
 * the post stays on top. onCreate places the button at the card's top right. Each bind compares
 * the post's top end timestamp with the current clock. While time remains, the button is disabled
 * and shows the countdown text from getDownTimer; once the time has passed, the button is enabled
 * and shows the ended text. The text is computed only at bind time, so it does not update unless
 * the row is bound again. A tap on the button goes to an optional TopCallback, and a tap on the
 * card opens the post's detail screen.
 */
package com.dx.carmany.module.bbs.adapter.viewholder;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.activity.BbsDetailActivity;
import com.dx.carmany.module.bbs.appview.bbsitem.BbsItemView;
import com.dx.carmany.module.bbs.model.BbsModel;
import com.sd.lib.adapter.annotation.ASuperViewHolder;
import com.sd.lib.adapter.viewholder.FSuperRecyclerViewHolder;
import com.sd.lib.context.FContext;
import com.sd.lib.utils.context.FResUtil;
import com.sd.libcore.utils.FActivityStack;

@ASuperViewHolder(layoutName = "item_bbs_list")
public class MyTopBbsItemViewHolder extends FSuperRecyclerViewHolder<BbsModel>
{
    private BbsItemView view_bbs_item;

    private TextView tv_top;
    private TopCallback mTopCallback;

    public MyTopBbsItemViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    protected void onCreate()
    {
        view_bbs_item = (BbsItemView) findViewById(R.id.view_bbs_item);
        tv_top = new TextView(FContext.get());
        tv_top.setBackground(FResUtil.getResources().getDrawable(R.drawable.res_layer_stroke_main_color_corner));
        tv_top.setText(R.string.top_set);
        tv_top.setTextColor(FResUtil.getResources().getColor(R.color.res_color_main));
        tv_top.setGravity(Gravity.CENTER);
        tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv_top.setPadding(FResUtil.dp2px(12), FResUtil.dp2px(4), FResUtil.dp2px(12), FResUtil.dp2px(4));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        params.topMargin = FResUtil.dp2px(10);
        params.rightMargin = FResUtil.dp2px(10);
        // The FrameLayout params place the button at the right with 10dp top and right margins.
        view_bbs_item.addView(tv_top, params);
    }

    public BbsItemView getBbsItemView()
    {
        return view_bbs_item;
    }

    @Override
    protected void onBindData(final int position, final BbsModel model)
    {
        view_bbs_item.setData(model);
        // The end timestamp is compared with epoch milliseconds, so it must use the same unit. For
        // example, an end 90000 ms ahead gives a time of 90000.
        long nowTimestamp = System.currentTimeMillis();
        long time = model.getTopEndTimeStamp() - nowTimestamp;
        // Zero counts as ended, so the button becomes enabled exactly at the end instant.
        if (time <= 0) {
            tv_top.setText(R.string.top_end);
            tv_top.setEnabled(true);
        } else {
            tv_top.setEnabled(false);
            tv_top.setText(getDownTimer(time));
        }
        // The listener is replaced on every bind so it sends the currently bound model; a null
        // callback ignores the tap.
        tv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTopCallback != null) {
                    mTopCallback.onClick(model);
                }
            }
        });
        view_bbs_item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the detail screen with the bind-time position, starting from the last
                // activity on the stack.
                BbsDetailActivity.launch(position, model.getUserId(), model.getId(), FActivityStack.getInstance().getLastActivity());
            }
        });

    }


    /**
     * 计算倒计时
     */
    private String getDownTimer(long time) {
        StringBuilder remainingText = new StringBuilder();
        // Splits the milliseconds into whole days, then subtracts the larger units to get the
        // leftover hours, minutes and seconds. For example, 90061000 ms gives 1 day, 1 hour, 1
        // minute and 1 second. The int products such as 86400000 fit without overflow.
        long days = time / (1000 * 60 * 60 * 24);
        long hours = (time / (1000 * 60 * 60) - days * 24);
        long minutes = ((time / (1000 * 60)) - days * 24 * 60 - hours * 60);
        // Sub-second remainders are truncated, so 999 ms left shows 0 seconds while the button is
        // still disabled.
        long seconds = (time / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60);
        //判断小时,分,秒

        //只剩秒
        if (days + hours + minutes == 0) {
            // Leading zero units are dropped, but zeros after the first non-zero unit are kept.
            // For example, 3600000 ms gives 1 hour, 0 minutes and 0 seconds, and all three units
            // are printed.
            remainingText.append("剩余").append(seconds).append("秒");
        } else if (days + hours == 0) {
            //只剩分秒
            remainingText.append("剩余").append(minutes).append("分钟").append(seconds).append("秒");
        } else if (days == 0) {
            //剩小时分秒
            remainingText.append("剩余").append(hours).append("小时").append(minutes).append("分钟").append(seconds).append("秒");
        } else {
            //天时分秒
            remainingText.append("剩余").append(days).append("天").append(hours).append("小时").append(minutes).append("分钟").append(seconds).append("秒");
        }
        return remainingText.toString();
    }

    /**
     * 设置置顶回调
     */
    public void setTopCallback(TopCallback topCallback) {
        mTopCallback = topCallback;
    }

    public interface TopCallback {
        void onClick(BbsModel model);
    }
}

/*
 * View holder for item_bbs_list that adds a small top button over each post card. onCreate builds
 * the button in code, styles it from resources, and places it at the card's top right. onBindData
 * then sets the button's text, enabled state and visibility from the post's isTop value. A tap on
 * the button forwards the model to an optional TopCallback, and a tap on the card opens the post's
 * detail screen.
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
public class MyBbsItemViewHolder extends FSuperRecyclerViewHolder<BbsModel>
{
    private BbsItemView view_bbs_item;

    private TextView tv_top;
    private TopCallback mTopCallback;

    public MyBbsItemViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    protected void onCreate()
    {
        view_bbs_item = (BbsItemView) findViewById(R.id.view_bbs_item);
        // Built once per holder, so recycled rows reuse the same button and each bind has to set
        // every property it depends on.
        tv_top = new TextView(FContext.get());
        tv_top.setBackground(FResUtil.getResources().getDrawable(R.drawable.res_layer_stroke_main_color_corner));
        tv_top.setText(R.string.top_set);
        tv_top.setTextColor(FResUtil.getResources().getColor(R.color.res_color_main));
        tv_top.setGravity(Gravity.CENTER);
        tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // Padding is 12dp left and right and 4dp top and bottom around 10sp text, converted to
        // pixels with dp2px.
        tv_top.setPadding(FResUtil.dp2px(12), FResUtil.dp2px(4), FResUtil.dp2px(12), FResUtil.dp2px(4));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        params.topMargin = FResUtil.dp2px(10);
        params.rightMargin = FResUtil.dp2px(10);
        // BbsItemView takes child views here; the FrameLayout params place the button at the right
        // with 10dp top and right margins.
        view_bbs_item.addView(tv_top, params);
    }

    public BbsItemView getBbsItemView()
    {
        return view_bbs_item;
    }

    public TextView getBbsTopView()
    {
        return tv_top;
    }

    @Override
    protected void onBindData(final int position, final BbsModel model)
    {
        view_bbs_item.setData(model);
        //需要先判断当前贴子是否置顶
        int isTop = model.getIsTop();
        // isTop 0 shows an enabled set-top button, 1 hides it, and 2 shows a disabled waiting
        // label. Any other value leaves the text, enabled state and visibility from the previous
        // bind of this recycled view.
        if (isTop == 0){
            tv_top.setEnabled(true);
            tv_top.setText(FResUtil.getResources().getText(R.string.top_set));
            tv_top.setVisibility(View.VISIBLE);
        } else if (isTop == 1){
            // Text and enabled state are reset even while hidden, so a waiting label from an
            // earlier bind is not carried over.
            tv_top.setEnabled(true);
            tv_top.setText(FResUtil.getResources().getText(R.string.top_set));
            tv_top.setVisibility(View.GONE);
        } else if (isTop == 2){
            tv_top.setEnabled(false);
            tv_top.setText(FResUtil.getResources().getText(R.string.top_wait));
            tv_top.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on every bind, so a tap sends the model currently bound.
        // mTopCallback is read at tap time, and null ignores the tap.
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
     * 设置置顶回调
     */
    public void setTopCallback(TopCallback topCallback) {
        mTopCallback = topCallback;
    }

    public interface TopCallback {
        void onClick(BbsModel model);
    }
}

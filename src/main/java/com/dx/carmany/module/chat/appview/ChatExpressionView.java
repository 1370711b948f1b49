/*
 * Builds the emoji picker as a seven-column grid fed once from EmojiManager at construction. Each
 * cell shows its model's image and name, and a tap goes to the callback, which is read at tap
 * time. The delete cell is an ordinary ChatExpressionModel whose key marks it, so one adapter
 * handles both kinds of cell.
 */
package com.dx.carmany.module.chat.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dx.carmany.module.chat.R;
import com.dx.carmany.module.chat.manager.EmojiManager;
import com.dx.carmany.module.chat.model.ChatExpressionModel;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.view.FControlView;

/**
 * Expression panel under the send bar: a grid of the emoji with a delete key after every 20.
 */
public class ChatExpressionView extends FControlView
{
    /**
     * Must match the key EmojiManager gives its delete models; any other key counts as an emoji.
     */
    private static final String KEY_DELETE = "[delete]";

    private FRecyclerView view_list;
    private ExpressionViewCallback mCallback;

    public ChatExpressionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.chat_view_expression);

        view_list = findViewById(R.id.view_list);
        // Seven columns: 20 emoji plus one delete cell make 21 cells, exactly three full rows per
        // group.
        view_list.setGridLayoutManager(LinearLayoutManager.VERTICAL, 7);

        final FSimpleRecyclerAdapter<ChatExpressionModel> adapter = new FSimpleRecyclerAdapter<ChatExpressionModel>()
        {
            @Override
            public int getLayoutId(ViewGroup parent, int viewType)
            {
                return R.layout.chat_item_expression;
            }

            @Override
            public void onBindData(FRecyclerViewHolder<ChatExpressionModel> holder, int position, final ChatExpressionModel model)
            {
                final ImageView iv_image = holder.findViewById(R.id.iv_image);
                iv_image.setImageResource(model.getResId());
                // The name becomes the accessibility label, since the cell has no text.
                iv_image.setContentDescription(model.getName());
                holder.itemView.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Taps before setCallback, or after it is set to null, do nothing. Because
                        // mCallback is read on each tap, a later setCallback also covers cells
                        // that are already bound.
                        if (mCallback == null)
                            return;

                        // equals is called on the constant, so a model with a null key counts as
                        // an emoji, not as delete.
                        if (KEY_DELETE.equals(model.getKey()))
                            mCallback.onClickDelete();
                        else
                            mCallback.onClickExpression(model);
                    }
                });
            }
        };
        // The data is set once, before the adapter is attached; the set of expressions does not
        // change while the view lives.
        adapter.getDataHolder().setData(EmojiManager.getInstance().createExpressionModel());
        view_list.setAdapter(adapter);
    }

    public void setCallback(ExpressionViewCallback callback)
    {
        mCallback = callback;
    }

    public interface ExpressionViewCallback
    {
        void onClickExpression(ChatExpressionModel model);

        void onClickDelete();
    }
}

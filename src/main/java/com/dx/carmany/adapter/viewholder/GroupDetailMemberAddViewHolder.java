/*
 * Binds the trailing cell of the group member grid. The model is an Integer drawable resource id
 * set straight onto the image, so callers supply R.drawable ids rather than data. The image view
 * is looked up once in onCreate and reused on every bind.
 */
package com.dx.carmany.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.dx.carmany.R;
import com.sd.lib.adapter.annotation.ASuperViewHolder;
import com.sd.lib.adapter.viewholder.FSuperRecyclerViewHolder;

/**
 * The cell after the members in the group detail grid; its model is the drawable it shows.
 */
@ASuperViewHolder(layoutName = "item_group_detail_member_add")
public class GroupDetailMemberAddViewHolder extends FSuperRecyclerViewHolder<Integer>
{
    private ImageView iv_image;

    public GroupDetailMemberAddViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    protected void onCreate()
    {
        iv_image = findViewById(R.id.iv_image);
    }

    @Override
    protected void onBindData(int position, Integer model)
    {
        // The model is unboxed to an int here, so it must not be null.
        iv_image.setImageResource(model);
    }
}

/*
 * Recycler adapter for forum post details. Each row shows the author, the time and the content,
 * with a "look all" link when the text is long, and a BbsCommentView for the post. Below that it
 * shows either a video view handed to VideoPlayUtil or an image pager with a page counter. Line
 * counts measured after layout are kept in mLines by position. Later binds of that position can
 * then choose the collapsed or expanded state at once, without waiting for a layout pass.
 */
package com.dx.carmany.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dx.carmany.R;
import com.dx.carmany.activity.TextActivity;
import com.dx.carmany.activity.UserInfoActivity;
import com.dx.carmany.dialog.BbsCommentView;
import com.dx.carmany.module.bbs.adapter.ImageAdapter;
import com.dx.carmany.module.bbs.model.BbsModel;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.dx.carmany.module.common.utils.BbsDateFormatUtil;
import com.dx.carmany.module.common.utils.TextCopyUtil;
import com.dx.carmany.module_common_stream.ComStreamPageLauncher;
import com.dx.carmany.utils.CarUtil;
import com.dx.carmany.utils.VideoPlayUtil;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.dialogview.DialogMenuView;
import com.sd.lib.dialogview.impl.FDialogMenuView;
import com.sd.lib.viewpager.FViewPager;
import com.sd.libcore.view.CircleImageView;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailsAdapter extends FSimpleRecyclerAdapter<BbsModel> {
    private BaseActivity mActivity;
    private VideoPlayUtil mVideoPlayUtil;
    /**
     * Content longer than this many lines is cut to this length and tv_look_all is shown.
     */
    private final int maxLine = 15;
    /**
     * Keys are the row position as a string and values are the measured line count of tv_content.
     * Entries are added only by the posted runnable below.
     */
    private Map<String, Integer> mLines;

    public DetailsAdapter(BaseActivity activity, VideoPlayUtil videoPlayUtil) {
        this.mActivity = activity;
        this.mVideoPlayUtil = videoPlayUtil;
        mLines = new HashMap<>();
    }

    @Override
    public void onBindData(final FRecyclerViewHolder<BbsModel> holder, final int position, final BbsModel model) {
        final CircleImageView iv_head_img = (CircleImageView) holder.findViewById(R.id.iv_head_img);
        final TextView tv_name = (TextView) holder.findViewById(R.id.tv_name);
        final TextView tv_content = (TextView) holder.findViewById(R.id.tv_content);
        final TextView tv_look_all = (TextView) holder.findViewById(R.id.tv_look_all);
        final TextView tv_time = (TextView) holder.findViewById(R.id.tv_time);

        GlideUtil.loadHeadImage(model.getPortrait()).into(iv_head_img);
        tv_name.setText(model.getUserName());
        // CarUtil fills tv_content with the styled content text.
        CarUtil.setSpannableString(mActivity, model.getContent(), tv_content);
        tv_time.setText(BbsDateFormatUtil.timeFormatText(model.getCreateTimeStamp()));

        iv_head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.launch(model.getUserId(), mActivity);
            }
        });

        // The menu's one item copies the text currently in tv_content. Returning false leaves the
        // long click unconsumed.
        tv_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                FDialogMenuView fDialogMenuView = new FDialogMenuView(mActivity);
                fDialogMenuView.setItems("复制");
                fDialogMenuView.setCallback(new DialogMenuView.Callback() {
                    @Override
                    public void onClickItem(View itemView, int position, DialogMenuView menuView)
                    {
                        super.onClickItem(itemView, position, menuView);
                        TextCopyUtil.copy(tv_content.getText().toString());
                    }
                });
                fDialogMenuView.getDialoger().show();
                return false;
            }
        });

        // tv_look_all opens TextActivity with the full, uncut content.
        tv_look_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextActivity.launch(model.getContent(),mActivity);
            }
        });

        // A cached count decides at once. For example, 20 lines is more than 15, so tv_look_all is
        // shown and the text is capped at 15 lines; 10 lines hides the link and removes the cap.
        // Both branches set max lines because a recycled row may still carry the previous row's
        // cap.
        if (mLines.containsKey("" + position)) {
            if (mLines.get("" + position) > maxLine) {
                tv_look_all.setVisibility(View.VISIBLE);
                tv_content.setMaxLines(maxLine);
            } else {
                tv_look_all.setVisibility(View.GONE);
                tv_content.setMaxLines(Integer.MAX_VALUE);
            }
        } else {
            // With no cached count, measuring waits for post, because getLineCount only means
            // something once the text is laid out. The result is stored for this position and the
            // same rule is then applied.
            tv_content.post(new Runnable() {
                @Override
                public void run() {
                    mLines.put("" + position,tv_content.getLineCount());
                    if (mLines.get("" + position) > maxLine) {
                        tv_look_all.setVisibility(View.VISIBLE);
                        tv_content.setMaxLines(maxLine);
                    } else {
                        tv_look_all.setVisibility(View.GONE);
                        tv_content.setMaxLines(Integer.MAX_VALUE);
                    }
                }
            });
        }


        BbsCommentView bbsCommentView = (BbsCommentView) holder.findViewById(R.id.bbs_view);
        bbsCommentView.setBbsModel(model);

        final TextView tv_count = holder.findViewById(R.id.tv_count);
        final FViewPager view_images = holder.findViewById(R.id.view_images);

        final TXCloudVideoView videoView = (TXCloudVideoView) holder.findViewById(R.id.view_video);

        // Type 2 shows the video view and registers it with VideoPlayUtil under this position. Any
        // other type shows the image pager.
        if (model.getType() == 2) {
            videoView.setVisibility(View.VISIBLE);
            view_images.setVisibility(View.GONE);
            tv_count.setVisibility(View.GONE);
            mVideoPlayUtil.addCache(position, videoView, model);
        } else {
            // INVISIBLE keeps the video view's space in the layout, unlike the GONE used for the
            // other views.
            videoView.setVisibility(View.INVISIBLE);
            view_images.setVisibility(View.VISIBLE);
            tv_count.setVisibility(View.VISIBLE);
            // A new ImageAdapter is made on each bind, so the pager never shows images left over
            // from a recycled row.
            final ImageAdapter imageAdapter = new ImageAdapter();
            view_images.setAdapter(imageAdapter);
            final int totalCount = model.getImages().size();

            // With no images the counter is hidden. Otherwise it starts at "1/N" and the adapter
            // gets the image list.
            if (totalCount == 0) {
                tv_count.setVisibility(View.GONE);
            } else {
                tv_count.setVisibility(View.VISIBLE);
                String countText = 1 + "/" + totalCount;
                tv_count.setText(countText);
                imageAdapter.getDataHolder().setData(model.getImages());
                imageAdapter.notifyDataSetChanged();
            }

            imageAdapter.setOnClick(new ImageAdapter.OnClickItem() {
                @Override
                public void onClick(int position, List<String> list) {
                    // The list is copied into a new ArrayList before it goes to openImagePreview.
                    // position here is the tapped image's index and shadows the row position.
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.addAll(list);
                    ComStreamPageLauncher.DEFAULT.openImagePreview(mActivity, position, imageList);
                }
            });

            view_images.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int index) {
                    // The page index starts at 0, so with 3 images the last page shows "3/3".
                    String countText = index + 1 + "/" + totalCount;
                    tv_count.setText(countText);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.details_adapter;
    }
}

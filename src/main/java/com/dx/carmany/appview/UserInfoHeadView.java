/*
 * Fills a user profile header from a UserModel and handles its buttons. bindData stores the model
 * that every click handler reads; an optional follow button comes from outside through bindFollow.
 * The follow button's action and icon depend on isFriend: 1 opens a single chat, 0 sends a friend
 * request and then asks the owner through Callback to refresh. Tapping the avatar previews the
 * image, and the edit button, shown only for friends, opens remark editing.
 */
package com.dx.carmany.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.activity.ModifyRemarkActivity;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.common.AppRuntimeUtils;
import com.dx.carmany.module.chat.activity.SingleChatActivity;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserStatisticsModel;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module_common_stream.ComStreamPageLauncher;
import com.sd.lib.utils.context.FToast;
import com.sd.libcore.view.FControlView;

import java.util.ArrayList;

public class UserInfoHeadView extends FControlView
{
    private ImageView iv_head_image;
    private ImageView iv_edit;
    private TextView tv_user_name;
    private TextView tv_gender;
    private TextView tv_address;
    private View ll_level;
    private ImageView iv_level;
    private TextView tv_level;
    private TextView tv_friends;
    private TextView tv_works;
    private TextView tv_likes;
    /**
     * Not looked up from this layout; it stays null until bindFollow supplies it, which is why
     * bindData checks it before use.
     */
    private ImageView iv_follow;

    private UserModel mUserModel;
    private Callback mCallback;

    public UserInfoHeadView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_user_head);

        iv_head_image = findViewById(R.id.iv_head_image);
        iv_edit = findViewById(R.id.iv_edit);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_gender = findViewById(R.id.tv_gender);
        tv_address = findViewById(R.id.tv_address);
        ll_level = findViewById(R.id.ll_level);
        iv_level = findViewById(R.id.iv_level);
        tv_level = findViewById(R.id.tv_level);
        tv_friends = findViewById(R.id.tv_friends);
        tv_works = findViewById(R.id.tv_works);
        tv_likes = findViewById(R.id.tv_likes);

        iv_head_image.setOnClickListener(this);
        iv_edit.setOnClickListener(this);
    }

    /**
     * Call before bindData for the icon to be set on the first bind; binding the button later
     * leaves its icon unset until the next bindData.
     */
    public void bindFollow(ImageView iv_follow)
    {
        this.iv_follow = iv_follow;
        this.iv_follow.setOnClickListener(this);
    }

    /**
     * The model is stored before the null check, so passing null turns the click handlers into
     * no-ops but leaves the views showing the previous user.
     */
    public void bindData(UserModel data)
    {
        mUserModel = data;
        if (data == null)
            return;

        GlideUtil.load(data.getImgUrl()).into(iv_head_image);
        tv_user_name.setText(data.getUserName());

        tv_gender.setText(data.getGenderString());
        tv_address.setText(data.getAddr());

        if (iv_follow != null)
            iv_follow.setImageResource(getFriendIcon(data.getIsFriend()));

        // The edit button shows only for isFriend 1, the same value that makes the follow button
        // open a chat.
        if (data.getIsFriend() == 1)
        {
            iv_edit.setVisibility(VISIBLE);
        }
        else
        {
            iv_edit.setVisibility(GONE);
        }

    }

    /**
     * data is read with no null check, so callers must pass a non-null model.
     */
    public void bindDataStatistics(UserStatisticsModel data)
    {
        tv_friends.setText(data.getFriendNumber());
        tv_works.setText(data.getWorksNumber());
        tv_likes.setText(data.getLikeNumber());
    }

    @Override
    public void onClick(View v)
    {
        // super runs first, so the base class's own click handling still happens.
        super.onClick(v);
        if (v == iv_follow)
        {
            // Only a non-null result from checkLogin lets the toggle run.
            if (AppRuntimeUtils.checkLogin(getActivity()) != null)
                onToggleFollow();
        }
        else if (v == iv_head_image)
        {
            if (mUserModel != null) {
                ArrayList<String> list = new ArrayList<>();
                list.add(mUserModel.getImgUrl());
                // Opens the preview with a one-item list, starting at index 0.
                ComStreamPageLauncher.DEFAULT.openImagePreview(getActivity(), 0, list);
            }

        }
        else if (v == iv_edit)
        {
            if (mUserModel != null) {
                ModifyRemarkActivity.launch(getActivity(), mUserModel.getId());
            }
        }
    }

    /**
     * Acts on isFriend: 1 opens a chat using the mobile, name and image; 0 sends a friend request;
     * any other value, such as 2 or 4, does nothing.
     */
    private void onToggleFollow()
    {

        if (mUserModel == null)
            return;
        if (mUserModel.getIsFriend() == 1)
        {
            SingleChatActivity.start(getActivity(),mUserModel.getMobile(),mUserModel.getUserName(),mUserModel.getImgUrl());
        }
        else if (mUserModel.getIsFriend() == 0)
        {
            if (AppRuntimeUtils.checkLogin(getActivity()) == null)
                return;

            // The dialog is shown before the request and dismissed in onFinish whatever the
            // outcome.
            showProgressDialog("");
            AppInterface.requestFriendAdd(mUserModel.getId(), new AppRequestCallback<String>()
            {
                @Override
                public void onSuccess()
                {
                    if (getBaseResponse().isOk())
                    {
                        // The owner is asked to refresh only when the server answers ok; the view
                        // does not change mUserModel itself, so the icon stays the same until the
                        // owner binds new data.
                        if (mCallback != null)
                            mCallback.onRefresh();
                        FToast.show("好友申请已发送");
                    }
                }

                @Override
                public void onFinish()
                {
                    super.onFinish();
                    dismissProgressDialog();
                }
            });
        }
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    /**
     * Implemented by the owner to reload user data after a friend request succeeds.
     */
    public interface Callback
    {
        void onRefresh();
    }

    /**
     * 获取入口图标
     */
    public int getFriendIcon(int isFriend)
    {
        // Values 0 and 2 share the add icon; any unlisted value, such as 3, returns 0.
        if (isFriend == 0)
            return R.drawable.ic_friend_add_white;//添加好友
        else if (isFriend == 1)
            return R.drawable.ic_friend_chat;//微聊
        else if (isFriend == 2)
            return R.drawable.ic_friend_add_white;//恢复好友
        else if (isFriend == 4)
            return R.drawable.ic_friend_page;//查看页面

        return 0;
    }
}

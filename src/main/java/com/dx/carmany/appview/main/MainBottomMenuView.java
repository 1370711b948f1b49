/*
 * Builds the main screen's five-item bottom tab bar and reports tab choices to a single Callback.
 * Home, bidding, notice and me form one selection group in an FSelectViewManager: selecting one
 * updates the text colour and icon of each item in the group and calls back with the matching Menu
 * value. The release item stays outside that group. Its own click listener either opens the login
 * screen or calls back with RELEASE. A lazily created unread badge is attached over the notice
 * item whenever the view is attached to a window, and showRed and clean toggle it.
 */
package com.dx.carmany.appview.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dx.carmany.R;
import com.dx.carmany.activity.LoginActivity;
import com.dx.carmany.appview.BbsCommentNumUnreadView;
import com.dx.carmany.common.AppRuntimeUtils;
import com.dx.carmany.module.chat.appview.ChatSystemUnreadView;
import com.sd.lib.poper.Poper;
import com.sd.lib.selection.config.FViewSelection;
import com.sd.lib.selection.config.PropertiesConfig;
import com.sd.lib.selection.properties.ImageViewProperties;
import com.sd.lib.selection.properties.TextViewProperties;
import com.sd.lib.selectmanager.FSelectViewManager;
import com.sd.lib.selectmanager.SelectManager;
import com.sd.lib.utils.context.FResUtil;
import com.sd.libcore.view.FControlView;

public class MainBottomMenuView extends FControlView {
    public MainBottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Values map to the five item views; selectMenu and the selection callback translate between
     * them.
     */
    public enum Menu {Home, BIDDING, RELEASE, NOTICE, Me}

    private MainBottomItemView view_item_home;
    private MainBottomItemView view_item_bidding;
    private MainBottomItemView view_item_release;
    private MainBottomItemView view_item_notice;
    private MainBottomItemView view_item_me;

    /**
     * 公告红点
     */
    private ChatSystemUnreadView mChatSystemUnreadView;

    /**
     * 评论红点
     */
    private BbsCommentNumUnreadView mCommentUnreadView;

    /**
     * Holds the selectable items and guarantees at most one of them is selected at a time.
     */
    private final SelectManager<MainBottomItemView> mSelectManager = new FSelectViewManager<>();

    private void init() {
        setContentView(R.layout.view_main_bottom_menu);

        view_item_home = (MainBottomItemView) findViewById(R.id.view_item_home);
        view_item_bidding = (MainBottomItemView) findViewById(R.id.view_item_bidding);
        view_item_release = (MainBottomItemView) findViewById(R.id.view_item_release);
        view_item_notice = (MainBottomItemView) findViewById(R.id.view_item_notice);
        view_item_me = (MainBottomItemView) findViewById(R.id.view_item_me);

        initItems();
    }

    /**
     * Invoked directly from the selection and release listeners with no null check, so setCallback
     * must be called before any item can be selected or clicked.
     */
    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onClickMenu(Menu menu);
    }

    /**
     * Created on first use so that showRed, clean and onAttachedToWindow all share one badge
     * instance.
     */
    private ChatSystemUnreadView getChatSystemUnreadView() {
        if (mChatSystemUnreadView == null) {
            mChatSystemUnreadView = new ChatSystemUnreadView(getContext(), null);
        }
        return mChatSystemUnreadView;
    }

    private BbsCommentNumUnreadView getCommentUnreadView() {
        if (mCommentUnreadView == null) {
            mCommentUnreadView = new BbsCommentNumUnreadView(getContext(), null);
        }
        return mCommentUnreadView;
    }


    /**
     * Selects a tab in code through the manager's performClick, so the same colour and icon
     * switching and the same callback run as for a user tap.
     */
    public void selectMenu(Menu menu) {
        switch (menu) {
            case Home:
                mSelectManager.performClick(view_item_home);
                break;
            case BIDDING:
                mSelectManager.performClick(view_item_bidding);
                break;
            case RELEASE:
                mSelectManager.performClick(view_item_release);
                break;
            case NOTICE:
                mSelectManager.performClick(view_item_notice);
                break;
            case Me:
                mSelectManager.performClick(view_item_me);
                break;
        }
    }

    private void initItems() {
        // One text config is shared by every item: the default state uses cus_gray and the
        // selected state uses cus_blue.
        final PropertiesConfig propertiesConfig = new PropertiesConfig<TextViewProperties>() {
            @Override
            public void config(TextViewProperties defaultProperties, TextViewProperties selectedProperties) {
                defaultProperties.setTextColor(ContextCompat.getColor(getContext(), R.color.cus_gray));
                selectedProperties.setTextColor(ContextCompat.getColor(getContext(), R.color.cus_blue));
            }
        };

        //首页
        view_item_home.tv_name.setText(getResources().getString(R.string.main_menu_home));
        // Each item starts deselected so that no tab looks active until selectMenu or a tap picks
        // one.
        FViewSelection.ofTextView(view_item_home.tv_name).setConfig(propertiesConfig).setSelected(false);
        FViewSelection.ofImageView(view_item_home.iv_image).setConfig(
                new PropertiesConfig<ImageViewProperties>() {
                    @Override
                    public void config(ImageViewProperties defaultProperties, ImageViewProperties selectedProperties) {
                        defaultProperties.setImageResource(R.drawable.home_before);
                        selectedProperties.setImageResource(R.drawable.home_after);
                    }
                }
        ).setSelected(false);

        //竞价
        view_item_bidding.tv_name.setText(getResources().getString(R.string.main_menu_bidding));
        FViewSelection.ofTextView(view_item_bidding.tv_name).setConfig(propertiesConfig).setSelected(false);
        FViewSelection.ofImageView(view_item_bidding.iv_image).setConfig(
                new PropertiesConfig<ImageViewProperties>() {
                    @Override
                    public void config(ImageViewProperties defaultProperties, ImageViewProperties selectedProperties) {
                        defaultProperties.setImageResource(R.drawable.auction_before);
                        selectedProperties.setImageResource(R.drawable.auction_after);
                    }
                }
        ).setSelected(false);

        //发布
        view_item_release.tv_name.setText(getResources().getString(R.string.main_menu_release));
        FViewSelection.ofTextView(view_item_release.tv_name).setConfig(propertiesConfig).setSelected(false);
        FViewSelection.ofImageView(view_item_release.iv_image).setConfig(
                new PropertiesConfig<ImageViewProperties>() {
                    @Override
                    public void config(ImageViewProperties defaultProperties, ImageViewProperties selectedProperties) {
                        // The release icon is the same in both states, so the item never changes
                        // appearance.
                        defaultProperties.setImageResource(R.drawable.release);
                        selectedProperties.setImageResource(R.drawable.release);
                    }
                }
        ).setSelected(false);

        //公告
        view_item_notice.tv_name.setText(getResources().getString(R.string.main_menu_notice));
        FViewSelection.ofTextView(view_item_notice.tv_name).setConfig(propertiesConfig).setSelected(false);
        FViewSelection.ofImageView(view_item_notice.iv_image).setConfig(
                new PropertiesConfig<ImageViewProperties>() {
                    @Override
                    public void config(ImageViewProperties defaultProperties, ImageViewProperties selectedProperties) {
                        defaultProperties.setImageResource(R.drawable.notice_before);
                        selectedProperties.setImageResource(R.drawable.notice_after);
                    }
                }
        ).setSelected(false);

        //我的
        view_item_me.tv_name.setText(getResources().getString(R.string.main_menu_me));
        FViewSelection.ofTextView(view_item_me.tv_name).setConfig(propertiesConfig).setSelected(false);
        FViewSelection.ofImageView(view_item_me.iv_image).setConfig(
                new PropertiesConfig<ImageViewProperties>() {
                    @Override
                    public void config(ImageViewProperties defaultProperties, ImageViewProperties selectedProperties) {
                        defaultProperties.setImageResource(R.drawable.me_before);
                        selectedProperties.setImageResource(R.drawable.me_after);
                    }
                }
        ).setSelected(false);

        // The release item is left out of the group, so the manager never marks it selected. Its
        // clicks are handled by the listener set below instead.
        mSelectManager.setItems(new MainBottomItemView[]{view_item_home, view_item_bidding, view_item_notice, view_item_me});
        mSelectManager.addCallback(new SelectManager.Callback<MainBottomItemView>() {
            @Override
            public void onSelectedChanged(boolean selected, MainBottomItemView item) {
                // Deselection events are ignored. Only the newly selected item is mapped back to
                // its Menu value and reported.
                if (selected) {
                    if (item == view_item_home) {
                        mCallback.onClickMenu(Menu.Home);
                    } else if (item == view_item_bidding) {
                        mCallback.onClickMenu(Menu.BIDDING);
                    } else if (item == view_item_release) {
                        mCallback.onClickMenu(Menu.RELEASE);
                    } else if (item == view_item_notice) {
                        mCallback.onClickMenu(Menu.NOTICE);
                    } else if (item == view_item_me) {
                        mCallback.onClickMenu(Menu.Me);
                    }
                }
            }
        });

        //发布
        view_item_release.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppRuntimeUtils.isLogin()) {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    mCallback.onClickMenu(Menu.RELEASE);
                }
            }
        });
    }

    /**
     * Exposes the manager so callers can read or change the current selection directly.
     */
    public SelectManager<MainBottomItemView> getSelectManager() {
        return mSelectManager;
    }

    public MainBottomItemView getViewItemBidding() {
        return view_item_bidding;
    }

    public MainBottomItemView getViewItemRelease() {
        return view_item_release;
    }

    public MainBottomItemView getViewItemNotice() {
        return view_item_notice;
    }

    /**
     * Turns on the red dot on the notice item's badge, creating the badge if it does not exist
     * yet.
     */
    public void showRed(){
        getChatSystemUnreadView().showRed(true);
    }

    /**
     * Turns the notice badge's red dot off without detaching the badge.
     */
    public void clean(){
        getChatSystemUnreadView().showRed(false);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        Log.d("MainBottomMenu","我是Bottom的onAttachedToWindow");
        // Runs on each attach: the badge's poper targets the notice item at its bottom centre,
        // offset by 14 dp on x and -12 dp on y. Setting the target here means the item view is
        // already inflated and in a window.
        getChatSystemUnreadView().getPoper().setTarget(view_item_notice).setPosition(Poper.Position.BottomCenter).setMarginX(FResUtil.dp2px(14)).setMarginY(FResUtil.dp2px(-12)).attach(true);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
    }
}

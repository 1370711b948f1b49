/*
 * Hosts the bottom menu and swaps lazily built tab views (home, bidding, notice, me) into
 * fl_container. A selection interceptor sends signed-out users to the login screen for gated
 * items, and it holds back the bidding tab until an auction-config request answers. Each onResume
 * reconnects the Smack connection and group handler, offers to resume or end a locally saved live
 * broadcast, and runs a pending live task once. Event observers refresh the stored user model,
 * switch tabs on request and drive the notice badge, while a trigger guards leaving through the
 * back key.
 */
package com.dx.carmany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dx.carmany.R;
import com.dx.carmany.app.App;
import com.dx.carmany.appview.main.MainBottomItemView;
import com.dx.carmany.appview.main.MainBottomMenuView;
import com.dx.carmany.appview.main.MainTabHome;
import com.dx.carmany.appview.main.MainTabMe;
import com.dx.carmany.appview.main.MainTabMessage;
import com.dx.carmany.appview.main.MainTabNotice;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.common.AppRuntimeUtils;
import com.dx.carmany.common.AppUpgradeHelper;
import com.dx.carmany.common.group.AppGroupManager;
import com.dx.carmany.constant.ApkConstant;
import com.dx.carmany.event.EMainTabToggle;
import com.dx.carmany.live.activity.LiveAnchorActivity;
import com.dx.carmany.live.common.StopLiveHandler;
import com.dx.carmany.live.model.CreateLiveData;
import com.dx.carmany.module.bbs.appview.TabBbsAuctionList;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.common.CommonInterface;
import com.dx.carmany.module.common.dao.SystemConfigModelDao;
import com.dx.carmany.module.common.event.ERefreshUserInfo;
import com.dx.carmany.module.common.event.EWxPayResultCodeComplete;
import com.dx.carmany.module.common.model.SystemConfigModel;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.smack.core.SmackManager;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.dialogview.impl.FDialogConfirmView;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.selectmanager.SelectManager;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.extend.FContinueTrigger;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.ugc.TXUGCBase;

public class MainActivity extends BaseActivity
{
    /**
     * Created on first use by the getTab* methods and cached, so each tab keeps its state across
     * switches.
     */
    private TabBbsAuctionList mTabBidding;
    private MainBottomMenuView view_main_menu;
    private MainTabHome mTabHome;
    private MainTabMe mTabMe;
    private MainTabMessage mTabMessage;
    private MainTabNotice mTabNotice;


    private ViewGroup fl_container;

    /**
     * Gates onBackPressed so that repeated presses are needed before the default back handling
     * runs.
     */
    private final FContinueTrigger mExitAppTrigger = new FContinueTrigger(2);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ApkConstant.isFirst = true;
        fl_container = findViewById(R.id.fl_container);
        view_main_menu = findViewById(R.id.view_main_menu);
        // Logs the live SDK version and licence info under the "lycan" tag; these two lines do not
        // affect the screen.
        Log.d("lycan", "liteav sdk version is : " + TXLiveBase.getSDKVersionStr());
        Log.d("lycan", "licence : " + TXUGCBase.getInstance().getLicenceInfo(this));
        init();
        // The notice observer is registered explicitly here and unregistered in onDestroy; the
        // other observers rely only on setLifecycle.
        FEventBus.getDefault().register(notice);
    }

    private void init()
    {
        // Returning true from interceptItem blocks the menu's own selection of that item;
        // returning false lets it go ahead.
        view_main_menu.getSelectManager().setSelectedInterceptor(new SelectManager.SelectedInterceptor<MainBottomItemView>()
        {
            @Override
            public boolean interceptItem(MainBottomItemView view, boolean selected)
            {
                // Bidding, release and notice need a login: a signed-out user is sent to
                // LoginActivity and the tap is swallowed, so the current tab stays selected.
                if (view == view_main_menu.getViewItemBidding() ||
                        view == view_main_menu.getViewItemRelease() ||
                        view == view_main_menu.getViewItemNotice())
                {
                    if (!AppRuntimeUtils.isLogin())
                    {
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        return true;
                    }
                }

                if (view == view_main_menu.getViewItemBidding())
                {
                    // Bidding is always intercepted (see the return below), and the tab appears
                    // only from this callback once the config arrives, by clearing the selection
                    // and marking the bidding item selected directly. If onSuccess is never
                    // called, the bidding tab does not open.
                    AppInterface.queryAuctionConfig(new AppRequestCallback<String>()
                    {
                        @Override
                        public void onSuccess()
                        {
                            // The user level matters only when the config data equals "2"; any
                            // other value opens the tab for every logged-in user.
                            if (TextUtils.equals(getData(), "2"))
                            {
                                // Level 3 or higher opens the tab; below that, the recharge screen
                                // opens and the menu selection is left as it was.
                                if (UserModelDao.query().getLevel() >= 3)
                                {
                                    onClickBidding();
                                    view_main_menu.getSelectManager().clearSelected();
                                    view_main_menu.getViewItemBidding().setSelected(true);
                                } else
                                {
                                    //只有SVIP才能拍卖
                                    Intent mIntent = new Intent(getActivity(), SVipRechargeActivity.class);
                                    getActivity().startActivity(mIntent);
                                }
                            } else
                            {
                                onClickBidding();
                                view_main_menu.getSelectManager().clearSelected();
                                view_main_menu.getViewItemBidding().setSelected(true);
                            }
                        }
                    });
                    return true;
                }else {
                    // Choosing any other item clears the bidding item's selected flag, because the
                    // callback above sets that flag directly on the view.
                    view_main_menu.getViewItemBidding().setSelected(false);
                }

                return false;
            }
        });

        // Maps each tapped menu to its handler; RELEASE shows no tab and instead forwards to the
        // home tab's free-publish action.
        view_main_menu.setCallback(new MainBottomMenuView.Callback()
        {
            @Override
            public void onClickMenu(MainBottomMenuView.Menu menu)
            {
                switch (menu)
                {
                    case Home:
                        onClickHome();
                        break;
                    case BIDDING:
                        onClickBidding();
                        break;
                    case RELEASE:
                        onClickRelease();
                        break;
                    case NOTICE:
                        onClickNotice();
                        break;
                    case Me:
                        onClickMe();
                        break;
                }
            }
        });
        // Home is the starting tab.
        view_main_menu.selectMenu(MainBottomMenuView.Menu.Home);

        // The upgrade check runs only when a system config is stored locally, and it passes that
        // config's version to AppUpgradeHelper.
        final SystemConfigModel systemConfigModel = SystemConfigModelDao.query();
        if (systemConfigModel != null)
        {
            AppUpgradeHelper helper = new AppUpgradeHelper(this);
            helper.check(0, systemConfigModel.getVersion());
        }
    }

    /**
     * Each onClick* method shows its tab in fl_container through FViewUtil.toggleView.
     */
    private void onClickHome()
    {
        FViewUtil.toggleView(fl_container, getTabHome());
    }

    private void onClickBidding()
    {
        FViewUtil.toggleView(fl_container, getTabBidding());
    }

    private void onClickRelease()
    {
        mTabHome.clickFreePublish();
    }

    private void onClickNotice()
    {
        FViewUtil.toggleView(fl_container, getTabNotice());
        // Opening the notice tab also clears the menu badge, the same call the notice observer
        // makes for value 98.
        view_main_menu.clean();
    }

    private void onClickMe()
    {
        FViewUtil.toggleView(fl_container, getTabMe());
    }

    private MainTabHome getTabHome()
    {
        // Each getter sets the status bar before returning its tab: false for every tab except Me,
        // which passes true.
        initStatusBar(false);
        if (mTabHome == null)
        {
            mTabHome = new MainTabHome(this, null);
        }
        return mTabHome;
    }

    private TabBbsAuctionList getTabBidding()
    {
        initStatusBar(false);
        if (mTabBidding == null)
        {
            mTabBidding = new TabBbsAuctionList(this, null);
        }
        return mTabBidding;
    }

    private MainTabMessage getTabMessage()
    {
        initStatusBar(false);
        if (mTabMessage == null)
        {
            mTabMessage = new MainTabMessage(this, null);
        }
        return mTabMessage;
    }

    private MainTabNotice getTabNotice()
    {
        initStatusBar(false);
        if (mTabNotice == null)
        {
            mTabNotice = new MainTabNotice(this, null);
        }
        // Unlike the other getters, this one reloads the notice data on every visit, not only when
        // the tab is created.
        mTabNotice.updateData();
        return mTabNotice;
    }

    private MainTabMe getTabMe()
    {
        initStatusBar(true);
        if (mTabMe == null)
        {
            mTabMe = new MainTabMe(this, null);
        }
        return mTabMe;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, not only the first, so both services are started again after
        // returning from any other screen.
        SmackManager.getInstance().connect();
        AppGroupManager.getInstance().getGroupHandler().start();

        // Checked on each resume, so the resume-live dialog comes back for as long as a saved
        // CreateLiveData remains; only the cancel path removes it here.
        checkLiveData();
        // The pending runnable waits across resumes until the user is logged in, then runs once
        // and is cleared so it does not run again.
        if (AppRuntimeUtils.isLogin() &&
                App.getInstance().getLiveRunnable() != null)
        {
            App.getInstance().getLiveRunnable().run();
            App.getInstance().setLiveRunnable(null);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        FEventBus.getDefault().unregister(notice);
    }

    private void checkLiveData()
    {
        // With no stored user, no live prompt is shown at all.
        if (UserModelDao.query() == null)
        {
            return;
        }

        final CreateLiveData data = CreateLiveData.getLocal();
        if (data != null)
        {
            FDialogConfirmView view = new FDialogConfirmView(this);
            view.setTextContent(getString(R.string.live_tip2, data.getTitle()));
            view.setCallback(new DialogConfirmView.Callback()
            {
                @Override
                public void onClickCancel(View v, DialogConfirmView view)
                {
                    super.onClickCancel(v, view);
                    // Ending the broadcast stops the room, leaves the group and deletes the local
                    // record, so the prompt does not return on the next resume.
                    new StopLiveHandler(data.getRoomId()).start();
                    AppGroupManager.getInstance().quitGroup(data.getGroupId(), 10);
                    CreateLiveData.removeLocal();
                }

                @Override
                public void onClickConfirm(View v, DialogConfirmView view)
                {
                    super.onClickConfirm(v, view);
                    // Resuming hands the saved data to LiveAnchorActivity; this path does not
                    // remove the local record.
                    LiveAnchorActivity.start(data, MainActivity.this);
                }
            });
            view.setTextColorCancel(getResources().getColor(R.color.res_color_main));
            view.setTextColorConfirm(getResources().getColor(R.color.res_color_main));
            view.setTextCancel(getString(R.string.live_tip3));
            view.setTextConfirm(getString(R.string.live_tip4));
            view.getDialoger().show();
        }
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed runs only when the trigger reports true; until then each press shows
        // how many presses remain, read from getLeftTriggerCount.
        if (mExitAppTrigger.trigger(2000))
        {
            super.onBackPressed();
        } else
        {
            FToast.show("再按" + mExitAppTrigger.getLeftTriggerCount() + "次退出!");
        }
    }

    private FEventObserver<EWxPayResultCodeComplete> mEWxPayResultCodeCompleteFEventObserver = new FEventObserver<EWxPayResultCodeComplete>()
    {
        @Override
        public void onEvent(EWxPayResultCodeComplete object)
        {
            // Only result code 0 triggers a user-info refresh; any other code is ignored.
            if (object.WxPayResultCode == 0)
            {
                CommonInterface.requestUserInfo(new AppRequestCallback<UserModel>()
                {
                    @Override
                    public void onSuccess()
                    {
                        if (getBaseResponse().isOk())
                        {
                            // The stored model is overwritten only on an ok response; the onFinish
                            // override adds nothing beyond super.
                            UserModelDao.insertOrUpdate(getData());
                        }
                    }

                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                    }
                });
            }
        }
    }.setLifecycle(this);


    private FEventObserver<ERefreshUserInfo> mRefreshUserInfo = new FEventObserver<ERefreshUserInfo>()
    {
        @Override
        public void onEvent(ERefreshUserInfo event)
        {

            // Signed-out users send no request at all.
            if (!AppRuntimeUtils.isLogin())
            {
                return;
            }

            // 获取个人信息
            CommonInterface.requestUserInfo(new AppRequestCallback<UserModel>()
            {
                @Override
                public void onSuccess()
                {
                    if (getBaseResponse().isOk())
                    {
                        // Besides storing the model, this path passes the fresh data to
                        // AppRuntimeUtils.updateUserInfoToIM, which the payment observer does not
                        // do.
                        UserModelDao.insertOrUpdate(getData());
                        //刷新IM用户信息
                        AppRuntimeUtils.updateUserInfoToIM(getData());
                    }
                }

                @Override
                public void onFinish()
                {
                    super.onFinish();
                }
            });
        }
    }.setLifecycle(this);

    private FEventObserver<EMainTabToggle> mainTabToggleFEventObserver = new FEventObserver<EMainTabToggle>()
    {
        @Override
        public void onEvent(EMainTabToggle event)
        {
            // event.index goes straight to the select manager as an item position, so it must
            // match the order of the menu items.
            view_main_menu.getSelectManager().setSelected(event.index, true);
        }
    }.setLifecycle(this);

    /**
     * Integer events drive the menu: 99 shows the badge, 98 clears it, 97 selects the item at
     * position 2, and any other value is ignored.
     */
    private FEventObserver<Integer> notice = new FEventObserver<Integer>()
    {
        @Override
        public void onEvent(Integer integer)
        {
            // integer is a boxed Integer; comparing it with an int literal unboxes it, so values
            // are compared numerically and not by reference.
            if (integer == 99)
            {
                view_main_menu.showRed();
            } else if (integer == 98)
            {
                view_main_menu.clean();
            }else if (integer==97){
                view_main_menu.getSelectManager().setSelected(2,true);
            }
        }
    }.setLifecycle(this);
}

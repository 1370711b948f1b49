/*
 * Shows the user's profile header and a three-column grid of menu entries, and opens the matching
 * screen when one is tapped. Profile data is first drawn from the locally stored UserModel. It is
 * then fetched from the server, and the result is saved back, redrawn and forwarded to IM; this
 * fetch repeats on every activity resume and on login or logout events. bindUserInfo both fills
 * the header and rebuilds the menu list, so the grid always follows the login state at the time of
 * the last bind. Each menu entry is a MenuModel subclass that carries its own icon, label and
 * click action, and the adapter routes item clicks back to that action.
 */
package com.dx.carmany.appview.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.activity.BlackListActivity;
import com.dx.carmany.activity.CertCenterActivity;
import com.dx.carmany.activity.CommentReplyActivity;
import com.dx.carmany.activity.MyAuctionActivity;
import com.dx.carmany.activity.MyBbsListActivity;
import com.dx.carmany.activity.MyInfoActivity;
import com.dx.carmany.activity.SVipRechargeActivity;
import com.dx.carmany.activity.SettingActivity;
import com.dx.carmany.activity.TransactionRecordActivity;
import com.dx.carmany.activity.VinCarInfoActivity;
import com.dx.carmany.activity.ViolationCarListActivity;
import com.dx.carmany.common.AppRuntimeUtils;
import com.dx.carmany.event.ELogin;
import com.dx.carmany.event.ELogout;
import com.dx.carmany.module.bbs.activity.MyTopBbsListActivity;
import com.dx.carmany.module.common.common.CommonInterface;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.adapter.FSimpleAdapter;
import com.sd.lib.adapter.callback.OnItemClickCallback;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.gridlayout.FGridLayout;
import com.sd.lib.utils.context.FResUtil;
import com.sd.libcore.view.FControlView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 */
public class MainTabMe extends FControlView
{
    private FGridLayout gl_content;
    private ImageView iv_head_image;
    private TextView tv_user_name;
    private View ll_user_info;
    private TextView tv_gender;
    private TextView tv_address;
    private LinearLayout ll_search_violations;
    private LinearLayout ll_search_frame;
    private View ll_level;
    private ImageView iv_level;
    private TextView tv_level;

    /**
     * On login, rebinds from the stored user, which also rebuilds the menu grid and starts a
     * server refresh; the observer is given this view through setLifecycle.
     */
    private final FEventObserver<ELogin> mELoginObserver = new FEventObserver<ELogin>()
    {
        @Override
        public void onEvent(ELogin event)
        {
            bindData();
        }
    }.setLifecycle(this);

    /**
     * Logout takes the same path as login, so the header and menu are redrawn from whatever
     * UserModelDao.query returns at that moment.
     */
    private final FEventObserver<ELogout> mELogoutObserver = new FEventObserver<ELogout>()
    {
        @Override
        public void onEvent(ELogout event)
        {
            bindData();
        }
    }.setLifecycle(this);

    /**
     * Field initializers run before this body, including mAdapter declared further down, so
     * mAdapter is already set when it is handed to the grid.
     */
    public MainTabMe(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_main_tab_me);

        iv_head_image = findViewById(R.id.iv_head_image);
        tv_user_name = findViewById(R.id.tv_user_name);
        ll_user_info = findViewById(R.id.ll_user_info);
        tv_gender = findViewById(R.id.tv_gender);
        tv_address = findViewById(R.id.tv_address);
        ll_level = findViewById(R.id.ll_level);
        iv_level = findViewById(R.id.iv_level);
        tv_level = findViewById(R.id.tv_level);
        gl_content = findViewById(R.id.gl_content);
        ll_search_violations = findViewById(R.id.ll_search_violations);
        ll_search_frame = findViewById(R.id.ll_search_frame);

        // The avatar and the name both open the profile screen, and the two search rows open the
        // violation and VIN screens; onClick puts a login check in front of each.
        iv_head_image.setOnClickListener(this);
        tv_user_name.setOnClickListener(this);
        ll_search_violations.setOnClickListener(this);
        ll_search_frame.setOnClickListener(this);

        // With three columns, a logged-out user sees one row of three entries and a logged-in user
        // sees three rows holding nine entries.
        gl_content.setSpanCount(3);
        gl_content.setHorizontalSpacing(FResUtil.dp2px(20.0F));
        gl_content.setAdapter(mAdapter);
        // The adapter reports a tapped item through its callback holder, and the item's own
        // clickMenu decides where to go, so adding an entry needs no change here.
        mAdapter.getCallbackHolder().setOnItemClickCallback(new OnItemClickCallback<MenuModel>()
        {
            @Override
            public void onItemClick(MenuModel model, View v)
            {
                model.clickMenu(getActivity());
            }
        });

        // Draws the cached state at once, before any network result arrives.
        bindData();
    }

    /**
     * Shows the cached user immediately, then asks the server for fresh data; requestUserInfo
     * returns early when nothing is cached, so a logged-out view keeps its placeholder state.
     */
    private void bindData()
    {
        final UserModel userModel = UserModelDao.query();
        bindUserInfo(userModel);
        requestUserInfo();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == iv_head_image)
        {
            // A null result from checkLogin ends the click with no navigation, and the same guard
            // is repeated in every branch below.
            if (AppRuntimeUtils.checkLogin(getActivity()) == null)
                return;

            getActivity().startActivity(new Intent(getActivity(), MyInfoActivity.class));

        } else if (v == tv_user_name)
        {
            if (AppRuntimeUtils.checkLogin(getActivity()) == null)
                return;

            getActivity().startActivity(new Intent(getActivity(), MyInfoActivity.class));
        } else if (v == ll_search_violations)
        {
            if (AppRuntimeUtils.checkLogin(getActivity()) == null)
                return;
            ViolationCarListActivity.launch(getActivity());
        } else if (v == ll_search_frame)
        {
            if (AppRuntimeUtils.checkLogin(getActivity()) == null)
                return;

            getActivity().startActivity(new Intent(getActivity(), VinCarInfoActivity.class));
        }
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        super.onActivityResumed(activity);
        // Refreshes profile data from the server each time the host activity resumes, without
        // first redrawing the cached copy.
        requestUserInfo();
    }

    /**
     * 请求获取用户信息
     */
    private void requestUserInfo()
    {
        // A missing cached user is the only gate on this request; the login flag from
        // AppRuntimeUtils is not consulted here.
        if (UserModelDao.query() == null)
            return;

        CommonInterface.requestUserInfo(new AppRequestCallback<UserModel>()
        {
            @Override
            public void onSuccess()
            {
                // Only an OK response is stored, drawn and pushed to IM; any other response leaves
                // the cached data and the screen unchanged.
                if (getBaseResponse().isOk())
                {
                    // Saving before drawing means a later bindData or query already sees the
                    // server copy.
                    UserModelDao.insertOrUpdate(getData());
                    bindUserInfo(getData());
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

    /**
     * A null model resets the header to the logged-out look, while a non-null model fills name,
     * gender, address, level and avatar. In either case the menu is rebuilt from
     * AppRuntimeUtils.isLogin, not from whether model is null.
     */
    private void bindUserInfo(UserModel model)
    {
        if (model == null)
        {
            iv_head_image.setImageResource(R.drawable.ic_head_image_logout);
            tv_user_name.setText(R.string.no_login);
            // INVISIBLE keeps the row's space, so the header layout does not shift between the two
            // states.
            ll_user_info.setVisibility(View.INVISIBLE);
        } else
        {
            tv_user_name.setText(model.getUserName());
            tv_gender.setText(model.getGenderString());
            tv_address.setText(model.getAddr());

            ll_user_info.setVisibility(View.VISIBLE);
            // Level 0 hides the badge entirely with GONE; any other level shows its icon and text.
            if (model.getLevel() == 0)
            {
                ll_level.setVisibility(View.GONE);
            } else
            {
                iv_level.setImageResource(model.getLevelIcon());
                tv_level.setText(model.getLevelString());
                ll_level.setVisibility(View.VISIBLE);
            }

            GlideUtil.loadHeadImage(model.getImgUrl()).into(iv_head_image);
        }

        final List<MenuModel> list = buildMenuList(AppRuntimeUtils.isLogin());
        // The whole data set is replaced on each bind, so repeated binds never leave duplicate
        // entries and the grid matches the last call.
        mAdapter.getDataHolder().setData(list);
    }

    /**
     * The order is fixed: auction and VIP, then certification if logged in, then posts, then top,
     * settings, records, replies and blacklist if logged in. Logged out this yields 3 entries and
     * logged in it yields 9.
     */
    private List<MenuModel> buildMenuList(boolean isLogin)
    {
        final List<MenuModel> list = new ArrayList<>();

        final AuctionMenu auctionMenu = new AuctionMenu();
        final VipMenu vipMenu = new VipMenu();
        final CertificationMenu certificationMenu = new CertificationMenu();
        final BbsMenu bbsMenu = new BbsMenu();
        final TopMenu topMenu = new TopMenu();
        final SettingMenu settingMenu = new SettingMenu();
        final RecordMenu recordMenu = new RecordMenu();
        final ReplyMenu replyMenu = new ReplyMenu();
        final BlackMenu blackMenu = new BlackMenu();

        list.add(auctionMenu);
        list.add(vipMenu);
        if (isLogin)
        {
            list.add(certificationMenu);
        }
        list.add(bbsMenu);
        if (isLogin)
        {
            list.add(topMenu);
            list.add(settingMenu);
            list.add(recordMenu);
            list.add(replyMenu);
            list.add(blackMenu);
        }

        return list;
    }

    /**
     * Binds each cell's label and icon and sets a new click listener on every bind, because a
     * convertView may be reused for a different model.
     */
    private final FSimpleAdapter<MenuModel> mAdapter = new FSimpleAdapter<MenuModel>()
    {
        @Override
        public void onBindData(int position, final View convertView, ViewGroup parent, final MenuModel model)
        {
            final TextView tv_name = convertView.findViewById(R.id.tv_name);
            final ImageView iv_image = convertView.findViewById(R.id.iv_image);

            tv_name.setText(model.name);
            iv_image.setImageResource(model.imageId);

            convertView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    getCallbackHolder().notifyItemClickCallback(model, v);
                }
            });
        }

        @Override
        public int getLayoutId(int position, View convertView, ViewGroup parent)
        {
            return R.layout.item_main_me_menu;
        }
    };

    /**
     * Holds a cell's icon resource and label. The subclasses are inner classes because their
     * constructors read labels through the outer view's getContext().
     */
    private static abstract class MenuModel
    {
        private int imageId;
        private String name;

        private MenuModel(int imageId, String name)
        {
            this.imageId = imageId;
            this.name = name;
        }

        protected abstract void clickMenu(Activity activity);
    }

    private class AuctionMenu extends MenuModel
    {
        private AuctionMenu()
        {
            super(R.drawable.ic_menu_my_biding, getContext().getString(R.string.my_biding));
        }

        @Override
        protected void clickMenu(Activity activity)
        {
            // This entry is also listed for logged-out users, so it checks login itself; VipMenu
            // and BbsMenu do the same.
            if (AppRuntimeUtils.checkLogin(activity) == null)
                return;

            activity.startActivity(new Intent(activity, MyAuctionActivity.class));
        }
    }

    private class VipMenu extends MenuModel
    {
        private VipMenu()
        {
            super(R.drawable.com_ic_level_vip_super, getContext().getString(R.string.vip_center));
        }

        @Override
        protected void clickMenu(Activity activity)
        {
            if (AppRuntimeUtils.checkLogin(activity) == null)
                return;

            activity.startActivity(new Intent(activity, SVipRechargeActivity.class));
        }
    }

    private class CertificationMenu extends MenuModel
    {
        private CertificationMenu()
        {
            super(R.drawable.ic_menu_certification_center, getContext().getString(R.string.certification_center));
        }

        @Override
        protected void clickMenu(Activity activity)
        {
            // This entry is only added to the list when logged in, so it has no login check of its
            // own; the same holds for TopMenu, SettingMenu, RecordMenu, ReplyMenu and BlackMenu.
            activity.startActivity(new Intent(activity, CertCenterActivity.class));
        }
    }

    private class BbsMenu extends MenuModel
    {
        private BbsMenu()
        {
            super(R.drawable.ic_menu_my_post, getContext().getString(R.string.my_post));
        }

        @Override
        protected void clickMenu(Activity activity)
        {
            if (AppRuntimeUtils.checkLogin(activity) == null)
                return;

            activity.startActivity(new Intent(activity, MyBbsListActivity.class));
        }
    }

    private class TopMenu extends MenuModel
    {
        private TopMenu()
        {
            super(R.drawable.ic_menu_my_top, getContext().getString(R.string.my_top));
        }

        @Override
        protected void clickMenu(Activity activity)
        {
            activity.startActivity(new Intent(activity, MyTopBbsListActivity.class));
        }
    }

    private class SettingMenu extends MenuModel
    {
        private SettingMenu()
        {
            super(R.drawable.ic_menu_set_up, getContext().getString(R.string.me_setting));
        }

        @Override
        protected void clickMenu(Activity activity)
        {
            activity.startActivity(new Intent(activity, SettingActivity.class));
        }
    }

    private class RecordMenu extends MenuModel
    {
        private RecordMenu()
        {
            super(R.drawable.ic_menu_transaction_records, getContext().getString(R.string.transaction_records));
        }

        @Override
        protected void clickMenu(Activity activity)
        {
            activity.startActivity(new Intent(activity, TransactionRecordActivity.class));
        }
    }

    private class ReplyMenu extends MenuModel
    {
        private ReplyMenu()
        {
            super(R.drawable.ic_menu_reply, getContext().getString(R.string.reply_me));
        }

        @Override
        protected void clickMenu(Activity activity)
        {
            activity.startActivity(new Intent(activity, CommentReplyActivity.class));
        }
    }

    private class BlackMenu extends MenuModel
    {
        private BlackMenu()
        {
            super(R.drawable.ic_menu_black, getContext().getString(R.string.black_list));
        }

        @Override
        protected void clickMenu(Activity activity)
        {
            activity.startActivity(new Intent(activity, BlackListActivity.class));
        }
    }
}

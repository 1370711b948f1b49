/*
 * Hosts the home feed as a category bar above a container that shows one content view at a time.
 * The recommend entry shows one shared MainTabRecommendSecond. Each other category id gets a
 * TabBbsCategoryList, which is created on the first tap and then cached by id. Categories come
 * from a home-category request, made on attach and on each header pull of the recommend feed,
 * until the first successful reply is stored. The same list is offered to stream consumers through
 * a bound provider, filtered and with an extra entry appended.
 */
package com.dx.carmany.appview.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dx.carmany.R;
import com.dx.carmany.activity.DetailsActivity;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.constant.Cons;
import com.dx.carmany.model.BssHomeCategoty;
import com.dx.carmany.module.bbs.adapter.BbsCategoryListAdapter;
import com.dx.carmany.module.bbs.appview.NewBbsCategoryView;
import com.dx.carmany.module.bbs.appview.TabBbsCategoryList;
import com.dx.carmany.module.common.stream.ComStreamModelProvider;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.model.BbsCategoryModel;
import com.sd.lib.stream.FStream;
import com.sd.lib.stream.FStreamManager;
import com.sd.lib.utils.FViewUtil;
import com.sd.libcore.view.FControlView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainTabRecommend extends FControlView {
    private BssHomeCategoty mData;
    /**
     * The constructor replaces this default, and the value is passed on to every child view and
     * detail launch.
     */
    private String type = "1";

    private NewBbsCategoryView view_bbs_category;
    private ViewGroup fl_container;

    private MainTabRecommendSecond mRecommend;
    /**
     * Cache of category views keyed by category id, so switching back to a category reuses its
     * view and state.
     */
    private Map<String, TabBbsCategoryList> categoryViews = new HashMap<>();

    /**
     * Lets stream consumers ask this view for the filtered category list. It returns null until
     * the category reply has arrived.
     */
    private final ComStreamModelProvider mComStreamModelProvider = new ComStreamModelProvider() {
        @Override
        public List<BbsCategoryModel> getBbsCategoryModel() {
            return getFilterBbsCategoryList();
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> clazz) {
            return null;
        }
    };

    public MainTabRecommend(Context context, AttributeSet attrs, final String type) {
        super(context, attrs);
        this.type = type;
        setContentView(R.layout.view_main_tab_recommend);

        fl_container = (ViewGroup) findViewById(R.id.fl_container);

        view_bbs_category = (NewBbsCategoryView) findViewById(R.id.view_bbs_category);
        view_bbs_category.setCallback(new NewBbsCategoryView.Callback() {

            @Override
            public void onClickBbsCategory(BbsCategoryModel model) {
                // The recommend tab uses the shared MainTabRecommendSecond view instead of a cached
                // category list.
                if (Cons.HOME_MENU_TYPE_RECOMMEND.equals(model.getId())) {
                    onRecommend();
                } else {
                    TabBbsCategoryList second = categoryViews.get(model.getId());
                    if (second == null) {
                        // The playback listener opens the details screen with the tapped position
                        // as a string and the id of the category that built this view.
                        second = new TabBbsCategoryList(getContext(), null, type, model.getId(), new BbsCategoryListAdapter.VideoPlaybackListener() {
                            @Override
                            public void video(String video, int position) {
                                DetailsActivity.launch(getContext(), "" + position, type, model.getId(), "", "");
                            }
                        });
                        categoryViews.put(model.getId(), second);
                    }
                    // Switches the container to the cached or newly built category view.
                    FViewUtil.toggleView(fl_container, second);
                }
            }
        });

        // Binds the provider to this view so the stream can reach getFilterBbsCategoryList.
        FStreamManager.getInstance().bindStream(mComStreamModelProvider, this);
        // The recommend feed is shown at construction, before any category has loaded.
        onRecommend();
    }

    private void onRecommend() {
        if (mRecommend == null) {
            mRecommend = new MainTabRecommendSecond(getContext(), null, type);
            // A header pull on the recommend feed also retries the category request, which matters
            // only while no reply has been stored.
            mRecommend.setOnRefreshing(new MainTabRecommendSecond.OnRefreshing() {
                @Override
                public void refresh() {
                    requestHomePage();
                }
            });
        }
        FViewUtil.toggleView(fl_container, mRecommend);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void requestHomePage() {
        // Once a reply is stored, later calls return at once, so categories load only once per
        // view.
        if (mData != null) {
            return;
        }
        AppInterface.requestQueryHomeCategory(new AppRequestCallback<BssHomeCategoty>(getActivity().toString()) {
            @Override
            public void onSuccess() {
                if (getBaseResponse().isOk()) {
                    mData = getData();
                    bindData();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void bindData() {
        if (mData == null)
            return;
        view_bbs_category.setData(mData.getList());
    }


    /**
     * 获取所有的帖子分类集合
     */
    public List<BbsCategoryModel> getFilterBbsCategoryList() {
        if (mData == null) {
            return null;
        }
        // This is mData's own list, edited in place, so the removals and the appended entry stay
        // in mData for later calls.
        List<BbsCategoryModel> list = mData.getList();
        if (list == null || list.isEmpty()) {
            return null;
        }

        for (Iterator<BbsCategoryModel> it = list.iterator(); it.hasNext(); ) {
            BbsCategoryModel model = it.next();
            // If every item is a bid, VIN or violation tab, the list ends up empty and list.get fails
            // just below.
            if (Cons.HOME_MENU_TYPE_BID.equals(model.getId()) || Cons.HOME_MENU_TYPE_VIN.equals(model.getId())
                    || Cons.HOME_MENU_TYPE_VIOLATION.equals(model.getId())) {
                it.remove();
            }
        }

        // The extra entry goes at the end, so this check adds it only once. For example, [A, B]
        // becomes [A, B, 9998] on the first call, and a second call sees 9998 last and adds
        // nothing.
        if (!list.get(list.size() - 1).getId().equals(String.valueOf(9998))) {
            BbsCategoryModel model = new BbsCategoryModel();
            model.setId(String.valueOf(9998));
            // The added entry borrows the first remaining category's logo.
            model.setLogo(list.get(0).getLogo());
            model.setName(getContext().getString(R.string.bidding_car));
            list.add(model);
        }

        return list;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach tries the request, which does nothing once a reply has been stored.
        requestHomePage();
    }
}

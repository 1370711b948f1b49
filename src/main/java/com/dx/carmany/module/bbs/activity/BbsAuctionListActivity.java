/*
 * Shows two BbsAuctionListView pages in a pager, one configured with status 1 and the other with
 * status 2, under two underline tabs with a category title. Tabs and pages stay in step both ways.
 * Selecting a tab sets the pager item, and a page change selects the tab at the same index.
 * initTabs must run before initViewPager, because it looks up the pager that the tab callback
 * uses.
 */
package com.dx.carmany.module.bbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.appview.bbslist.BbsAuctionListView;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.sd.lib.adapter.FPagerAdapter;
import com.sd.lib.selection.config.FViewSelection;
import com.sd.lib.selection.config.PropertiesConfig;
import com.sd.lib.selection.properties.TextViewProperties;
import com.sd.lib.selection.properties.ViewProperties;
import com.sd.lib.selection.views.FTabUnderline;
import com.sd.lib.selectmanager.FSelectViewManager;
import com.sd.lib.selectmanager.SelectManager;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.viewpager.FViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 车圈列表页面
 */
public class BbsAuctionListActivity extends BaseActivity {
    /**
     * When this extra is missing or empty, the title falls back to the bid_car string.
     */
    public static final String EXTRA_BBS_CATEGORY_NAME = "extra_bbs_category_name";

    private String mCategoryName;

    private FTabUnderline tab_light;
    private FTabUnderline tab_dim;

    private FViewPager vpg_content;
    private TabPagerAdapter mPagerAdapter;

    private BbsAuctionListView mLightView;
    private BbsAuctionListView mDimView;

    /**
     * Holds the two tabs in the order given to setItems; that index order has to match the page
     * order.
     */
    private FSelectViewManager<FTabUnderline> mSelectManager = new FSelectViewManager<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_auction_list);
        FTitle view_title = (FTitle) findViewById(R.id.view_title);

        mCategoryName = getIntent().getStringExtra(EXTRA_BBS_CATEGORY_NAME);
        if(TextUtils.isEmpty(mCategoryName)){
            mCategoryName = getString(R.string.bid_car);
        }
        //middle显示领域
        view_title.getItemMiddle().textTop().setText(mCategoryName);

        initTabs();
        initViewPager();
    }

    public static void launch(String categoryName, Activity activity) {
        final Intent intent = new Intent(activity, BbsAuctionListActivity.class);
        intent.putExtra(EXTRA_BBS_CATEGORY_NAME, categoryName);
        activity.startActivity(intent);
    }

    private void initTabs() {

        // The pager is looked up here because the tab selection callback below already uses it.
        vpg_content = (FViewPager) findViewById(R.id.vpg_content);
        tab_light = (FTabUnderline) findViewById(R.id.tab_light);
        tab_dim = (FTabUnderline) findViewById(R.id.tab_dim);

        // Normal tabs get gray text; the selected tab gets the main color for its text and a
        // 44dp-wide underline, while other underlines are transparent.
        PropertiesConfig<TextViewProperties> textConfig = new PropertiesConfig<TextViewProperties>() {
            @Override
            public void config(TextViewProperties normalProperties, TextViewProperties selectedProperties) {
                normalProperties.setTextColor(getResources().getColor(R.color.res_color_text_gray_m));
                selectedProperties.setTextColor(getResources().getColor(R.color.res_color_main));
            }
        };

        PropertiesConfig<ViewProperties> viewConfig = new PropertiesConfig<ViewProperties>() {
            @Override
            public void config(ViewProperties normalProperties, ViewProperties selectedProperties) {
                selectedProperties.setWidth(FResUtil.dp2px(44));
                normalProperties.setBackgroundColor(Color.TRANSPARENT);
                selectedProperties.setBackgroundColor(getResources().getColor(R.color.res_color_main));
            }
        };

        tab_light.tv_text.setText(R.string.bid_light);
        // Both tabs start unselected; performClick below then selects the first one.
        FViewSelection.ofTextView(tab_light.tv_text).setConfig(textConfig).setSelected(false);
        FViewSelection.ofView(tab_light.view_underline).setConfig(viewConfig).setSelected(false);

        tab_dim.tv_text.setText(R.string.bid_dim);
        FViewSelection.ofTextView(tab_dim.tv_text).setConfig(textConfig).setSelected(false);
        FViewSelection.ofView(tab_dim.view_underline).setConfig(viewConfig).setSelected(false);

        mSelectManager.addCallback(new SelectManager.Callback<FTabUnderline>() {
            @Override
            public void onSelectedChanged(boolean selected, FTabUnderline item) {
                if (selected) {
                    // Maps the selected tab to a page: tab_light to 0, tab_dim to 1.
                    if (item == tab_light) {
                        vpg_content.setCurrentItem(0);
                    } else if (item == tab_dim) {
                        vpg_content.setCurrentItem(1);
                    }
                }
            }
        });

        mSelectManager.setItems(tab_light, tab_dim);
        // Selecting tab_light here sets page 0 through the callback before the adapter is
        // attached.
        mSelectManager.performClick(tab_light);
    }

    private void initViewPager() {
        // Each list gets its own status value, 1 for the first page and 2 for the second.
        getLightView().setAutoStatus(1);
        getDimView().setAutoStatus(2);

        // With only two pages, a limit of 2 keeps the other page attached while either one is
        // shown.
        vpg_content.setOffscreenPageLimit(2);

        // Pages are added in the same order as the tabs, since onPageSelected selects a tab by
        // page position.
        final List<View> list = new ArrayList<>();
        list.add(getLightView());
        list.add(getDimView());

        vpg_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe to page 1 selects tab_dim; the tab callback then calls setCurrentItem(1)
                // for the page already showing.
                mSelectManager.setSelected(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mPagerAdapter = new TabPagerAdapter(getActivity());
        mPagerAdapter.getDataHolder().setData(list);
        vpg_content.setAdapter(mPagerAdapter);
    }

    /**
     * Lazy getters hand back the same instance, so the views configured above are the ones placed
     * in the pager.
     */
    private BbsAuctionListView getLightView() {
        if (mLightView == null) {
            mLightView = new BbsAuctionListView(getActivity(), null);
        }
        return mLightView;
    }

    private BbsAuctionListView getDimView() {
        if (mDimView == null) {
            mDimView = new BbsAuctionListView(getActivity(), null);
        }
        return mDimView;
    }

    /**
     * Serves the prebuilt views by position rather than creating a view for each page.
     */
    private static class TabPagerAdapter extends FPagerAdapter<View> {

        private TabPagerAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public View getView(ViewGroup container, int position) {
            return getDataHolder().get(position);
        }
    }
}

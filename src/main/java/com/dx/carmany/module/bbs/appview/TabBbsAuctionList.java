/*
 * Builds a titled screen with two auction-list pages in a view pager and two underlined tabs kept
 * in step with it. The constructor sets up the title, then initTabs, then initViewPager, in that
 * order, because initTabs looks up the pager that initViewPager later fills. Picking a tab moves
 * the pager to the tab's index, and swiping the pager selects the tab at the page's index. Both
 * directions depend on the tabs being registered in the same order as the pages are added. Each
 * page is one lazily created BbsAuctionListView, given a different auto-status value.
 */
package com.dx.carmany.module.bbs.appview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.appview.bbslist.BbsAuctionListView;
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
import com.sd.libcore.view.FControlView;

import java.util.ArrayList;
import java.util.List;

public class TabBbsAuctionList extends FControlView
{
    private FViewPager vpg_content;
    private FTabUnderline tab_light;
    private FTabUnderline tab_dim;
    private TabPagerAdapter mPagerAdapter;

    private BbsAuctionListView mLightView;
    private BbsAuctionListView mDimView;

    private String mCategoryName;
    /**
     * The order of this manager's items matches the pager's page order, so an item index doubles
     * as a page index.
     */
    private FSelectViewManager<FTabUnderline> mSelectManager = new FSelectViewManager<>();

    public TabBbsAuctionList(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setContentView(R.layout.activity_bbs_auction_list);

        FTitle title = (FTitle) findViewById(R.id.view_title);
        // The category name is read from resources and used only as the title text here.
        mCategoryName = getContext().getString(R.string.bid_car);
        title.getItemMiddle().textTop().setText(mCategoryName)
                .setTextColor(getContext().getResources().getColor(R.color.black));
        // The title's left container is hidden, so this title shows no left-side item.
        title.getContainerLeft().setVisibility(View.GONE);
        title.setBackgroundResource(R.color.white);

        initTabs();
        initViewPager();
    }

    private void initTabs()
    {
        vpg_content = (FViewPager) findViewById(R.id.vpg_content);
        tab_light = (FTabUnderline) findViewById(R.id.tab_light);
        tab_dim = (FTabUnderline) findViewById(R.id.tab_dim);

        // One text config is shared by both tabs: gray text when not selected and the main color
        // when selected.
        PropertiesConfig textConfig = new PropertiesConfig<TextViewProperties>()
        {
            @Override
            public void config(TextViewProperties normal, TextViewProperties selected)
            {
                normal.setTextColor(getResources().getColor(R.color.res_color_text_gray_m));
                selected.setTextColor(getResources().getColor(R.color.res_color_main));
            }
        };

        // When selected, the underline is 44 dp wide in the main color. When not selected, its
        // background is transparent and no width is set.
        PropertiesConfig viewConfig = new PropertiesConfig<ViewProperties>()
        {
            @Override
            public void config(ViewProperties normal, ViewProperties selected)
            {
                selected.setWidth(FResUtil.dp2px(44f));
                normal.setBackgroundColor(Color.TRANSPARENT);
                selected.setBackgroundColor(getResources().getColor(R.color.res_color_main));
            }
        };

        tab_light.tv_text.setText(R.string.bid_light);
        // Both tabs start unselected, so the select manager's first performClick sets the only
        // selected state.
        FViewSelection.ofTextView(tab_light.tv_text)
                .setConfig(textConfig)
                .setSelected(false);
        FViewSelection.ofView(tab_light.view_underline)
                .setConfig(viewConfig)
                .setSelected(false);

        tab_dim.tv_text.setText(R.string.bid_dim);
        FViewSelection.ofTextView(tab_dim.tv_text)
                .setConfig(textConfig)
                .setSelected(false);
        FViewSelection.ofView(tab_dim.view_underline)
                .setConfig(viewConfig)
                .setSelected(false);

        // Only the selected side of a change moves the pager: the light tab maps to page 0 and the
        // dim tab maps to page 1.
        mSelectManager.addCallback(new SelectManager.Callback<FTabUnderline>()
        {
            @Override
            public void onSelectedChanged(boolean selected, FTabUnderline item)
            {
                if (selected)
                {
                    if (item == tab_light)
                        vpg_content.setCurrentItem(0);
                    else if (item == tab_dim)
                        vpg_content.setCurrentItem(1);
                }
            }
        });
        // The items are registered light first and dim second, which matches the page list in
        // initViewPager.
        mSelectManager.setItems(tab_light, tab_dim);
        // Selecting the light tab runs the callback above and asks for page 0. This happens before
        // the pager has an adapter, because initViewPager runs after initTabs.
        mSelectManager.performClick(tab_light);
    }

    private void initViewPager()
    {
        // The two lists differ only in the auto-status value passed here, 1 for the light page and
        // 2 for the dim page.
        getLightView().setAutoStatus(1);
        getDimView().setAutoStatus(2);

        // With two pages and a limit of 2, neither page view is destroyed when off screen.
        vpg_content.setOffscreenPageLimit(2);
        List<View> list = new ArrayList<>();
        list.add(getLightView());
        list.add(getDimView());

        vpg_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // The page position is used directly as the tab index. The resulting tab callback
                // then sets the pager to the page it is already on.
                mSelectManager.setSelected(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        // The adapter is filled with the two prebuilt views before it is attached to the pager.
        mPagerAdapter = new TabPagerAdapter(getActivity());
        mPagerAdapter.getDataHolder().setData(list);
        vpg_content.setAdapter(mPagerAdapter);
    }

    /**
     * Lazy creation returns the same instance on every call, so the auto-status setting and the
     * page list refer to one view.
     */
    private BbsAuctionListView getLightView()
    {
        if (mLightView == null)
            mLightView = new BbsAuctionListView(getActivity(), null);
        return mLightView;
    }

    private BbsAuctionListView getDimView()
    {
        if (mDimView == null)
            mDimView = new BbsAuctionListView(getActivity(), null);
        return mDimView;
    }

    /**
     * The adapter returns the prebuilt view stored at each position instead of creating a new page
     * view.
     */
    private static class TabPagerAdapter extends FPagerAdapter<View>
    {
        private TabPagerAdapter(Activity activity)
        {
            super(activity);
        }

        @Override
        public View getView(ViewGroup container, int position)
        {
            return getDataHolder().get(position);
        }
    }
}

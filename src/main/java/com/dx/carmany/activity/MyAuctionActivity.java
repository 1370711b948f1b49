/*
 * Shows two underlined tabs, my releases and my bidding, that switch fl_container between two
 * lazily built views. Both tabs share one text-colour config and one underline config, and each
 * starts unselected before the select manager takes over. The left tab is clicked at start, so the
 * release view is shown first.
 */
package com.dx.carmany.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dx.carmany.R;
import com.dx.carmany.activity.auctions.MyAuctionBidding;
import com.dx.carmany.activity.auctions.MyAuctionRelease;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.sd.lib.selection.config.FViewSelection;
import com.sd.lib.selection.config.PropertiesConfig;
import com.sd.lib.selection.properties.TextViewProperties;
import com.sd.lib.selection.properties.ViewProperties;
import com.sd.lib.selection.views.FTabUnderline;
import com.sd.lib.selectmanager.FSelectViewManager;
import com.sd.lib.selectmanager.SelectManager;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FResUtil;

public class MyAuctionActivity extends BaseActivity
{
    private FTabUnderline tab_left, tab_right;
    private ViewGroup fl_container;

    /**
     * Holds the two tabs and reports selection changes to the callback added in initTabs.
     */
    private FSelectViewManager<FTabUnderline> mSelectManager = new FSelectViewManager<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_auction);
        ((FTitle) findViewById(R.id.view_title)).getItemMiddle().textTop().setText(getString(R.string.auction));
        fl_container = findViewById(R.id.fl_container);
        initTabs();
    }

    private void initTabs()
    {
        tab_left = findViewById(R.id.tab_left);
        tab_right = findViewById(R.id.tab_right);

        // Unselected tab text uses the gray colour and selected text the main colour.
        PropertiesConfig textConfig = new PropertiesConfig<TextViewProperties>()
        {
            @Override
            public void config(TextViewProperties unselected, TextViewProperties selected)
            {
                unselected.setTextColor(getResources().getColor(R.color.res_color_text_gray_m));
                selected.setTextColor(getResources().getColor(R.color.res_color_main));
            }
        };

        // Only the selected underline gets a width, 44dp converted to pixels; the unselected state
        // sets only a transparent background.
        PropertiesConfig viewConfig = new PropertiesConfig<ViewProperties>()
        {
            @Override
            public void config(ViewProperties unselected, ViewProperties selected)
            {
                selected.setWidth(FResUtil.dp2px(44));

                unselected.setBackgroundColor(Color.TRANSPARENT);
                selected.setBackgroundColor(getResources().getColor(R.color.res_color_main));
            }
        };

        tab_left.tv_text.setText(R.string.my_release);
        // Each tab starts with both its text and underline unselected; mSelectManager then decides
        // which one is selected.
        FViewSelection.ofTextView(tab_left.tv_text).setConfig(textConfig).setSelected(false);
        FViewSelection.ofView(tab_left.view_underline).setConfig(viewConfig).setSelected(false);

        tab_right.tv_text.setText(R.string.my_biding);
        FViewSelection.ofTextView(tab_right.tv_text).setConfig(textConfig).setSelected(false);
        FViewSelection.ofView(tab_right.view_underline).setConfig(viewConfig).setSelected(false);

        mSelectManager.addCallback(new SelectManager.Callback<FTabUnderline>()
        {
            @Override
            public void onSelectedChanged(boolean selected, FTabUnderline item)
            {
                // Only the newly selected tab acts; the deselect call for the other tab is
                // ignored, because toggling the container is enough.
                if (selected)
                {
                    if (item == tab_left)
                    {
                        FViewUtil.toggleView(fl_container, getRelease());
                    } else if (item == tab_right)
                    {
                        FViewUtil.toggleView(fl_container, getBidding());
                    }
                }
            }
        });

        // Items are registered before performClick(tab_left), which selects the left tab and so
        // shows the release view first.
        mSelectManager.setItems(new FTabUnderline[]{tab_left, tab_right});
        mSelectManager.performClick(tab_left);
    }

    /**
     * Built on first request by getRelease and getBidding and then reused, so switching back to a
     * tab does not recreate its view.
     */
    private MyAuctionRelease maRelease;
    private MyAuctionBidding maBidding;

    private View getRelease()
    {
        if (maRelease == null)
        {
            maRelease = new MyAuctionRelease(this, null);
        }
        return maRelease;
    }

    private View getBidding()
    {
        if (maBidding == null)
        {
            maBidding = new MyAuctionBidding(this, null);
        }
        return maBidding;
    }
}

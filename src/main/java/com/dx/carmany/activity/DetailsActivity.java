/*
 * Builds a vertical one-post-per-page pager out of a RecyclerView and PagerSnapHelper. A scroll
 * listener reports the snapped page once scrolling stops, and onPageSelected is the single point
 * that updates mPosition. That method switches the video and asks for the next page on reaching
 * the end. requestData fetches pages through FPageHolder, replacing the data on the first load and
 * appending on later ones. mPosition is shared with showMore, which acts on the post on screen.
 * mPosition also turns into a position in the opener's list for the report result, so it must stay
 * in step with the adapter.
 */
package com.dx.carmany.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dx.carmany.R;
import com.dx.carmany.adapter.DetailsAdapter;
import com.dx.carmany.module.bbs.activity.BbsDetailActivity;
import com.dx.carmany.module.bbs.business.BbsItemBusiness;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.dialog.MoreDialog;
import com.dx.carmany.module.bbs.model.BbsModel;
import com.dx.carmany.module.bbs.model.resp_data.MyBbsResponseData;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.utils.VideoPlayUtil;
import com.sd.lib.holder.page.FPageHolder;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FNumberUtil;
import com.sd.lib.views.FRecyclerView;

/**
 * Post details pager: the posts of the list the user was reading (a feed, a category, a user's posts), one page each,
 * from the tapped one on (/bbs/queryBbsInfoPage), more pages as the last one is reached. A video post plays while its
 * page is shown. Opened for result: after a report the opener gets the reported post's position in its list.
 */
public class DetailsActivity extends BaseActivity
{
    public static final String EXTRA_INDEX = "extra_index";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_CATEGORY_ID = "extra_category_id";
    public static final String EXTRA_USER_ID = "extra_user_id";
    public static final String EXTRA_MOBILE = "extra_mobile";

    private FTitle view_title;
    private FRecyclerView view_list;

    private DetailsAdapter mAdapter;
    private VideoPlayUtil mVideoPlayUtil;
    private final FPageHolder mPageHolder = new FPageHolder();
    /**
     * The business object is tagged with this screen's stream tag, the same tag the page requests
     * use. onDestroy releases it.
     */
    private final BbsItemBusiness mBusiness = new BbsItemBusiness(getStreamTag());

    /**
     * Passed to the page request and also used as the list offset of page 0 when reporting.
     */
    private String mIndex;
    private String mType;
    private String mCategoryId;
    private String mUserId;
    private String mMobile;

    /**
     * The page shown.
     */
    private int mPosition;

    /**
     * @param index      position of the tapped post in the opener's list; the pager starts there
     * @param type       the list's type, as the opener's list request sends it
     * @param categoryId the category of a category list ("0" or empty: all)
     * @param userId     the user of a user's posts (or mobile), empty for a feed
     */
    public static void launch(Context context, String index, String type, String categoryId, String userId, String mobile)
    {
        final Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra(EXTRA_INDEX, index);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_MOBILE, mobile);
        // Only an Activity can receive a result. From another context the screen needs a new task,
        // and the opener never learns of a report.
        if (context instanceof Activity)
        {
            ((Activity) context).startActivityForResult(intent, BbsDetailActivity.REQUEST_CODE_DETAIL);
        } else
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        view_title = findViewById(R.id.view_title);
        view_list = findViewById(R.id.view_list);

        final Intent intent = getIntent();
        mIndex = intent.getStringExtra(EXTRA_INDEX);
        mType = intent.getStringExtra(EXTRA_TYPE);
        mCategoryId = intent.getStringExtra(EXTRA_CATEGORY_ID);
        mUserId = intent.getStringExtra(EXTRA_USER_ID);
        mMobile = intent.getStringExtra(EXTRA_MOBILE);

        initTitle();

        mVideoPlayUtil = new VideoPlayUtil(this);
        mAdapter = new DetailsAdapter(this, mVideoPlayUtil);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        view_list.setLayoutManager(layoutManager);
        view_list.setAdapter(mAdapter);
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(view_list);
        view_list.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                // Waiting for idle means a fling across several posts reports only the page it
                // settles on, not each one it passes.
                if (newState != RecyclerView.SCROLL_STATE_IDLE)
                    return;

                // findSnapView gives the view the snap helper centred, and its adapter position is
                // the page now shown. It can be null while the list is empty.
                final View page = snapHelper.findSnapView(layoutManager);
                if (page != null)
                    onPageSelected(layoutManager.getPosition(page));
            }
        });

        requestData(false);
    }

    private void initTitle()
    {
        view_title.getItemMiddle().textTop().setText(getString(R.string.bbs_detail));

        // Clears the title bar's default right-hand items so that only the more button is there.
        view_title.getContainerRight().removeAllViews();
        final View view = getLayoutInflater().inflate(R.layout.view_more, null);
        view_title.getContainerRight().addView(view);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showMore();
            }
        });
    }

    private void onPageSelected(int position)
    {
        // Repeated idle events on the same page are ignored, so a small drag that settles back
        // does not restart the video.
        if (position == mPosition)
            return;

        mPosition = position;
        // Only a video page has a player cached; the other pages just stop the last video.
        mVideoPlayUtil.stopPlay();
        mVideoPlayUtil.play(position);

        // Reaching the last loaded page asks for the next one. With 10 posts loaded, settling on
        // position 9 calls requestData(true).
        if (position == mAdapter.getItemCount() - 1)
            requestData(true);
    }

    private BbsModel getCurrentModel()
    {
        // The more button can be tapped before any post has loaded, or after the list changes. An
        // out-of-range page gives null and no dialog.
        if (mPosition < 0 || mPosition >= mAdapter.getDataHolder().size())
            return null;
        return mAdapter.getDataHolder().get(mPosition);
    }

    /**
     * Share, report, pin and delete of the post shown; the author gets pin and delete, others report.
     */
    private void showMore()
    {
        final BbsModel model = getCurrentModel();
        if (model == null)
            return;

        final UserModel user = UserModelDao.query();
        // With no logged-in user, the viewer is never treated as the author.
        final boolean isOwner = user != null && user.getId().equals(model.getUserId());
        // This is the post's position in the opener's list, not in this pager. With index "5" and
        // the third page shown (mPosition 2), it is 7.
        final int position = FNumberUtil.getInt(mIndex) + mPosition;
        final MoreDialog dialog = new MoreDialog(this, model.getId(), isOwner);
        dialog.setListener(new MoreDialog.OnMoreSuccessListener()
        {
            @Override
            public void share(String bbsId, boolean isAuction)
            {
                mBusiness.shareBbs(bbsId, isAuction);
            }

            @Override
            public void report()
            {
                // The opener drops the reported post from its list, however this screen is left.
                final Intent data = new Intent();
                data.putExtra(BbsDetailActivity.EXTRA_BBS_POSITION, position);
                setResult(BbsDetailActivity.RESULT_CODE_DETAIL, data);
            }

            @Override
            public void delete()
            {
                // Once the post is deleted, there is nothing left to show on this page, so the
                // screen closes.
                finish();
            }
        });
        dialog.show();
    }

    private void requestData(final boolean isLoadMore)
    {
        // The page number is taken before the guard below, but nothing is sent when a load-more
        // has no next page.
        final int page = mPageHolder.getPageForRequest(isLoadMore);
        // Once the last reply said no more pages follow, reaching the end again sends nothing.
        if (isLoadMore && !mPageHolder.hasNextPage())
            return;

        BbsInterface.requestQueryBbsInfoPage(mIndex, mCategoryId, mType, mUserId, mMobile, page, new AppRequestCallback<MyBbsResponseData>(getStreamTag())
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    final MyBbsResponseData data = getData();
                    // Gives the page holder whether this page had items and whether another
                    // follows, which the next load-more reads through hasNextPage.
                    mPageHolder.onSuccess(isLoadMore)
                            .setHasData(data.getList())
                            .setHasNextPage(data.hasNextPage())
                            .update();

                    // A load-more appends below the current pages, so mPosition stays valid. The
                    // first load replaces the list.
                    if (isLoadMore)
                        mAdapter.getDataHolder().addData(data.getList());
                    else
                        mAdapter.getDataHolder().setData(data.getList());
                }
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Playback follows the activity. It pauses when the screen is covered and resumes when it
        // returns.
        mVideoPlayUtil.resume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mVideoPlayUtil.pause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The player is released after the activity's own teardown, and the business object is
        // released with it.
        mVideoPlayUtil.destroy();
        mBusiness.onDestroy();
    }
}

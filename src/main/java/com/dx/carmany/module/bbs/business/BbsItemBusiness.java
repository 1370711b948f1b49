/*
 * Provides the actions a post row can trigger: opening a user's page or an image preview through
 * ComStreamPageLauncher, sharing a post, and adding, replying to or deleting comments. Each
 * comment action checks the runtime type of the bbs object and calls the auction or the plain
 * BbsInterface endpoint to match. When the request finishes, the outcome is broadcast through an
 * FStream interface obtained with getStream. Listeners receive the response and data after success
 * and failure alike, so they have to check the response themselves. Sharing goes through one
 * shared callback that opens the Umeng share panel and, after a successful share, requests a VIP
 * upgrade and posts ERefreshUserInfo on the event bus.
 */
package com.dx.carmany.module.bbs.business;

import android.app.Activity;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.model.BbsAuctionModel;
import com.dx.carmany.module.bbs.model.BbsCommentModel;
import com.dx.carmany.module.bbs.model.BbsModel;
import com.dx.carmany.module.common.business.BaseBusiness;
import com.dx.carmany.module.common.dao.SystemConfigModelDao;
import com.dx.carmany.module.common.event.ERefreshUserInfo;
import com.dx.carmany.module.common.model.ShareBean;
import com.dx.carmany.module.common.model.ShareModel;
import com.dx.carmany.module.common.model.SystemConfigModel;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.http.model.BaseResponse;
import com.dx.carmany.module.share.umeng.action.FShareActionUrl;
import com.dx.carmany.module_common_stream.ComStreamPageLauncher;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.stream.FStream;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.libcore.utils.FActivityStack;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

public class BbsItemBusiness extends BaseBusiness
{
    /**
     * The tag is stored by BaseBusiness; comment requests pass it back through getHttpTag(), while
     * the share and VIP-upgrade callbacks are built without it.
     */
    public BbsItemBusiness(String httpTag)
    {
        super(httpTag);
    }

    /**
     * 打开个人中心
     *
     * @param context
     * @param userId
     */
    public void openUserInfo(Activity context, String userId)
    {
        ComStreamPageLauncher.DEFAULT.openUserInfo(context, userId);
    }

    /**
     * 打开图片预览界面
     *
     * @param context
     * @param startIndex
     * @param imageList
     */
    public void openImagePreview(Activity context, int startIndex, ArrayList<String> imageList)
    {
        ComStreamPageLauncher.DEFAULT.openImagePreview(context, startIndex, imageList);
    }

    /**
     * 分享动态
     *
     * @param bbsId
     */
    public void shareBbs(String bbsId, boolean isAuction)
    {
        // isAuction only picks the endpoint; both branches use the same shareCallback.
        if (isAuction)
        {
            BbsInterface.requestShareBbsAuction(bbsId, shareCallback);
        } else
        {
            BbsInterface.requestShareBbs(bbsId, shareCallback);
        }
    }

    /**
     * One instance serves every share request; when the response carries no share data, onSuccess
     * returns without opening anything.
     */
    private AppRequestCallback shareCallback = new AppRequestCallback<ShareModel>()
    {
        @Override
        public void onSuccess()
        {
            ShareBean share = getData().getShare();
            if (share == null)
                return;

            final String title = share.getTitle();
            String content = share.getContent();
            String icon = share.getIcon();
            String link = share.getLink();
            // Stays null when no system config is stored, and is passed to openShare as null in
            // that case.
            String aite = null;
            SystemConfigModel systemConfigModel = SystemConfigModelDao.query();
            if (systemConfigModel != null)
            {
                aite = systemConfigModel.getShare();
            }

            // The share panel is bound to the top activity from FActivityStack, because this class
            // holds no Activity of its own.
            new FShareActionUrl.Builder(FActivityStack.getInstance().getLastActivity()).setTitle(title).
                    setDescription(content).setThumb(icon).setUrl(link).build().openShare(aite, new UMShareListener()
            {
                @Override
                public void onResult(SHARE_MEDIA share_media)
                {
                    // The toast text is the platform value followed by the localized result
                    // string.
                    FToast.show(share_media + FResUtil.getResources().getString(R.string.share_success));

                    // Only an OK upgrade response posts ERefreshUserInfo, so other screens refresh
                    // user info only after a successful upgrade.
                    BbsInterface.requestVipUpgrade(new AppRequestCallback<String>()
                    {
                        @Override
                        public void onSuccess()
                        {
                            if (getBaseResponse().isOk())
                            {
                                FEventBus.getDefault().post(new ERefreshUserInfo());
                            }
                        }
                    });
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable)
                {
                    FToast.show(share_media + FResUtil.getResources().getString(R.string.share_fail));
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media)
                {
                    FToast.show(share_media + FResUtil.getResources().getString(R.string.share_cancel));
                }

                @Override
                public void onStart(SHARE_MEDIA share_media)
                {

                }
            });
        }
    };

    /*=======
     *  评论
     *=======*/

    /**
     * 请求评论
     *
     * @param content
     */
    public void requestCommentBbs(final Object bbs, String content)
    {
        // When bbs is neither BbsAuctionModel nor BbsModel, no request is sent and no listener is
        // notified.
        if (bbs instanceof BbsAuctionModel)
        {
            BbsInterface.requestBbsCommentAuction(((BbsAuctionModel) bbs).getId(), content, new AppRequestCallback<BbsCommentModel>(getHttpTag())
            {
                @Override
                public void onSuccess()
                {
                }

                @Override
                public void onFinish()
                {
                    super.onFinish();

                    // The notification is sent in onFinish rather than onSuccess, so listeners
                    // also hear about failures and must check the response.
                    getStream(RequestCommentBbsCallback.class).bsRequestCommentBbsFinish(bbs, getBaseResponse(), getData());
                }
            });
        } else if (bbs instanceof BbsModel)
        {
            BbsInterface.requestCommentBbs(((BbsModel) bbs).getId(), content, new AppRequestCallback<BbsCommentModel>(getHttpTag())
            {
                @Override
                public void onSuccess()
                {

                }

                @Override
                public void onFinish()
                {
                    super.onFinish();

                    getStream(RequestCommentBbsCallback.class).bsRequestCommentBbsFinish(bbs, getBaseResponse(), getData());
                }
            });
        }
    }

    /**
     * Implementations of this stream interface receive the result of every comment request made
     * through this business.
     */
    public static interface RequestCommentBbsCallback extends FStream
    {
        void bsRequestCommentBbsFinish(Object bbs, BaseResponse response, BbsCommentModel data);
    }

    /**
     * 请求回复评论
     *
     * @param commentId
     * @param content
     */
    public void requestReplyBbsComment(final Object bbs, final String commentId, String content)
    {
        // The commentId is sent after content and is passed back to listeners, so they can tell
        // which comment received the reply.
        if (bbs instanceof BbsAuctionModel)
        {
            BbsInterface.requestReplyBbsCommentAuction(((BbsAuctionModel) bbs).getId(), content, commentId, new AppRequestCallback<BbsCommentModel>(getHttpTag())
            {
                @Override
                public void onSuccess()
                {
                }

                @Override
                public void onFinish()
                {
                    super.onFinish();
                    getStream(RequestReplyBbsCommentCallback.class).bsRequestReplyBbsCommentFinish(bbs, commentId, getBaseResponse(), getData());
                }
            });
        } else if (bbs instanceof BbsModel)
        {
            BbsInterface.requestReplyBbsComment(((BbsModel) bbs).getId(), content, commentId, new AppRequestCallback<BbsCommentModel>(getHttpTag())
            {
                @Override
                public void onSuccess()
                {
                }

                @Override
                public void onFinish()
                {
                    super.onFinish();
                    getStream(RequestReplyBbsCommentCallback.class).bsRequestReplyBbsCommentFinish(bbs, commentId, getBaseResponse(), getData());
                }
            });
        }
    }

    public static interface RequestReplyBbsCommentCallback extends FStream
    {
        void bsRequestReplyBbsCommentFinish(Object bbs, String commentId, BaseResponse response, BbsCommentModel data);
    }

    /**
     * 请求删除评论
     *
     * @param position
     * @param bbs
     * @param commentId
     */
    public void requestBbsCommentDelete(final int position, final Object bbs, String commentId)
    {
        // The position is not sent to the server; it is only handed back so the listener can find
        // the row, and bbs only selects the endpoint.
        if (bbs instanceof BbsAuctionModel)
        {
            BbsInterface.requestCommentBbsAuctionDelete(commentId, new AppRequestCallback<String>(getHttpTag())
            {
                @Override
                public void onSuccess()
                {
                }

                @Override
                public void onFinish()
                {
                    super.onFinish();
                    getStream(RequestCommentBbsDeleteCallback.class).bsRequestCommentBbsDelete(position, bbs, getBaseResponse(), getData());
                }
            });
        } else if (bbs instanceof BbsModel)
        {
            BbsInterface.requestCommentBbsDelete(commentId, new AppRequestCallback<String>(getHttpTag())
            {
                @Override
                public void onSuccess()
                {
                }

                @Override
                public void onFinish()
                {
                    super.onFinish();
                    getStream(RequestCommentBbsDeleteCallback.class).bsRequestCommentBbsDelete(position, bbs, getBaseResponse(), getData());
                }
            });
        }
    }

    public static interface RequestCommentBbsDeleteCallback extends FStream
    {
        /**
         * The data is the raw String payload of the delete response.
         */
        void bsRequestCommentBbsDelete(int position, Object bbs, BaseResponse response, String data);
    }
}

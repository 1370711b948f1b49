/*
 * Static builders for the forum and car-auction HTTP API. Each method creates a POST to a fixed
 * path with the inherited post(), fills its parameters, executes it with the caller's callback and
 * returns the RequestHandler so the caller can track or cancel it. Several public overloads fold
 * into one shared builder with a fixed type code, such as image versus video posts or comments
 * versus replies. Image lists are sent as one "imgs" string joined with "::", paged queries send a
 * page size of 10, and many optional fields are added only when non-empty.
 */
package com.dx.carmany.module.bbs.common;

import android.text.TextUtils;

import com.dx.carmany.module.bbs.model.BbsAuctionModel;
import com.dx.carmany.module.bbs.model.BbsCommentModel;
import com.dx.carmany.module.bbs.model.BbsModel;
import com.dx.carmany.module.bbs.model.BbsPublishModel;
import com.dx.carmany.module.bbs.model.BbsReadmeModel;
import com.dx.carmany.module.bbs.model.BbsRelease;
import com.dx.carmany.module.bbs.model.resp_data.BbsAuctionResponseData;
import com.dx.carmany.module.bbs.model.resp_data.BbsTopConfigResponseData;
import com.dx.carmany.module.bbs.model.resp_data.MyBbsResponseData;
import com.dx.carmany.module.common.model.ShareModel;
import com.dx.carmany.module.http.core.AppHttpUtils;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.http.IPostRequest;
import com.sd.lib.http.RequestHandler;

import java.util.ArrayList;
import java.util.List;

public class BbsInterface extends AppHttpUtils
{
    /**
     * The model decides the endpoint: an edit goes to the update path and sends the record id, a
     * new listing goes to the add path and sends depositPrice instead. All other fields are then
     * added the same way for both, so model must not be null. The returned string is handed to the
     * callback untouched.
     */
    public static RequestHandler requestBbsRelease(BbsRelease model, List<String> imgList, AppRequestCallback<String> callback)
    {
        IPostRequest request;
        if (model.isEdit())
        {
            request = post("/auction/updateSelfAuction");
            request.getParams().put("id", model.getId());
        } else
        {
            request = post("/auction/addSelfAuction");
            request.getParams().put("depositPrice", model.getDepositPrice());
        }
        //公共
        request.getParams()
                .put("title", model.getTitle())
                .put("content", model.getContent())
                .put("startPrice", model.getStartPrice())
                .put("raisePrice", model.getRaisePrice())
                .put("startTime", model.getStartTime())
                .put("endTime", model.getEndTime())
                .put("autoStatus", model.getAutoStatus())
                .put("expectPrice", model.getExpectPrice())
                .put("transferDeposit", model.getTransferDeposit())
                .put("platformFee", model.getPlatformFee())
                .put("rate", model.getRate())//费率
                .put("otherFee", model.getOtherFee())
                .put("brand", model.getBrand())//品牌
                .put("displacement", model.getDisplacement())//排量
                .put("transmissionType", model.getTransmissionType())//变速器类型
                .put("domicile", model.getDomicile())//所在地
                .put("fuelType", model.getFuelType())//燃料类型
                .put("skylight", model.getSkylight())//天窗
                .put("accidentType", model.getAccidentType())//事故车类型
                .put("vinNo", model.getVinNo())
                .put("engineNo", model.getEngineNo())
                .put("owner", model.getOwner())//车主
                .put("useType", model.getUseType())
                .put("distance", model.getDistance())//表显里程
                .put("initialRegistration", model.getInitialRegistration())//初次登记日期
                .put("inspectionValidityPeriod", model.getInspectionValidityPeriod())
                .put("insuranceValidityPeriod", model.getInsuranceValidityPeriod())
                .put("manufactureDate", model.getManufactureDate())
                .put("certification", model.getCertification())//新能源认证
                .put("drivingLicense", model.getDrivingLicense())//行驶证
                .put("licensePlateNum", model.getLicensePlateNum())//车牌数量
                .put("keyNum", model.getKeyNum())//钥匙数量
                .put("purchaseTaxCertificate", model.getPurchaseTaxCertificate()) //购置税证明
                .put("mobile", model.getMobile())
                .put("parkingPlace", model.getParkingPlace());
        // A null or empty image list leaves "imgs" out entirely rather than sending an empty
        // value.
        if (imgList != null && imgList.size() > 0)
        {
            final StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < imgList.size(); i++)
            {
                final String item = imgList.get(i);
                // The separator goes only between items: ["a","b","c"] becomes "a::b::c", and a
                // single item is sent without any separator.
                if (i < imgList.size() - 1)
                {
                    stringBuilder.append(item).append("::");
                } else
                {
                    stringBuilder.append(item);
                }
            }
            request.getParams().put("imgs", stringBuilder.toString());
        }
        return request.execute(callback);
    }

    /**
     * Image post: type "1" and no cover, so the shared builder omits coverImg.
     */
    public static RequestHandler requestPublishBbs(String categoryId, String content, List<String> imgList, AppRequestCallback<BbsPublishModel> callback)
    {
        return requestPublishBbs("1", categoryId, content, imgList, null, callback);
    }

    /**
     * A video is sent as a one-element list so its URL travels in "imgs" exactly like an image,
     * with type "2" and the cover URL.
     */
    public static RequestHandler requestPublishBbsVideo(String categoryId, String content, String videoUrl, String coverImgUrl, AppRequestCallback<BbsPublishModel> callback)
    {
        List<String> videoUrlList = new ArrayList<>();
        videoUrlList.add(videoUrl);
        return requestPublishBbs("2", categoryId, content, videoUrlList, coverImgUrl, callback);
    }

    /**
     * Shared builder for both post kinds; type, categoryId and content are always sent, even when
     * null.
     */
    public static RequestHandler requestPublishBbs(String type, String categoryId, String content, List<String> imgList, String coverImg, AppRequestCallback<BbsPublishModel> callback)
    {
        IPostRequest request = post("/bbs/addBbs");
        request.getParams()
                .put("categoryId", categoryId)
                .put("content", content)
                .put("type", type);
        // Same "::" join as in requestBbsRelease: two URLs "x" and "y" become "x::y".
        if (imgList != null && imgList.size() > 0)
        {
            final StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < imgList.size(); i++)
            {
                final String item = imgList.get(i);
                if (i < imgList.size() - 1)
                {
                    stringBuilder.append(item).append("::");
                } else
                {
                    stringBuilder.append(item);
                }
            }
            request.getParams().put("imgs", stringBuilder.toString());
        }
        // coverImg is only sent when non-empty, so image posts built by the two-argument overload
        // never carry it.
        if (!TextUtils.isEmpty(coverImg))
        {
            request.getParams().put("coverImg", coverImg);
        }
        return request.execute(callback);
    }

    public static RequestHandler requestBbsDelete(String bbsId, AppRequestCallback<String> callback)
    {
        IPostRequest request = post("/bbs/deleteBbs");
        request.getParams().put("bbsId", bbsId);
        return request.execute(callback);
    }

    /**
     * type is 1 or 2 as chosen by BbsTopBusiness from its TopType.
     */
    public static RequestHandler requestBbsTopConfig(int type, AppRequestCallback<BbsTopConfigResponseData> callback)
    {
        IPostRequest request = post("/bbs/queryTCarBbsStickConfig");
        request.getParams().put("type", type);
        return request.execute(callback);
    }

    /**
     * Both ids are always sent, whether or not commentId is empty.
     */
    public static RequestHandler requestBbsComment(String bbsId, String commentId, AppRequestCallback<MyBbsResponseData> callback)
    {
        IPostRequest request = post("/common/bbs/queryBbsCommentNew");
        request.getParams().put("bbsId", bbsId).put("commentId", commentId);
        return request.execute(callback);
    }

    /**
     * Page size is fixed at 10 here and in the other paged queries, so callers page with pageNo
     * alone.
     */
    public static RequestHandler requestMyBbs(int pageNo, AppRequestCallback<MyBbsResponseData> callback)
    {
        IPostRequest request = post("/common/bbs/queryMyBssController");
        request.getParams().put("pageNo", pageNo).put("pageSize", 10);
        return request.execute(callback);
    }

    /**
     * Exactly one identifier is sent: userId when non-empty, otherwise mobile, even if mobile is
     * itself empty.
     */
    public static RequestHandler requestOtherUserBbs(String userId, String userMobile, int pageNo, AppRequestCallback<MyBbsResponseData> callback)
    {
        IPostRequest request = post("/common/bbs/queryOtherBss");
        if (!TextUtils.isEmpty(userId))
            request.getParams().put("userId", userId);
        else
            request.getParams().put("mobile", userMobile);
        request.getParams().put("pageNo", pageNo).put("pageSize", 10);
        return request.execute(callback);
    }

    /**
     * Unlike requestOtherUserBbs, both userId and mobile are always sent.
     */
    public static RequestHandler requestOtherUserBbsNew(String userId, String userMobile, int pageNo, AppRequestCallback<MyBbsResponseData> callback)
    {
        IPostRequest request = post("/common/bbs/queryOtherNewBss");
        request.getParams().put("userId", userId);
        request.getParams().put("mobile", userMobile);
        request.getParams().put("pageNo", pageNo).put("pageSize", 10);
        return request.execute(callback);
    }


    /**
     * Same paging as requestMyBbs, only a different endpoint.
     */
    public static RequestHandler requestMyTopBbs(int pageNo, AppRequestCallback<MyBbsResponseData> callback)
    {
        final IPostRequest request = post("/common/bbs/queryMyBssTopController");
        request.getParams().put("pageNo", pageNo).put("pageSize", 10);
        return request.execute(callback);
    }

    public static RequestHandler requestBbsDetail(String bbsId, AppRequestCallback<BbsModel> callback)
    {
        final IPostRequest request = post("/common/bbs/queryBbsAndComment");
        request.getParams().put("id", bbsId);
        return request.execute(callback);
    }

    public static RequestHandler requestBbsAuctionDetail(String id, AppRequestCallback<BbsAuctionModel> callback)
    {
        final IPostRequest request = post("/common/auction/queryTCarAuctionAndComment");
        request.getParams().put("id", id);
        return request.execute(callback);
    }

    /**
     * status is passed through as given; its values are set by the caller.
     */
    public static RequestHandler requestBbsLike(String bbsId, String status, AppRequestCallback<String> callback)
    {
        final IPostRequest request = post("/bbs/like");
        request.getParams()
                .put("bbsId", bbsId)
                .put("status", status);
        return request.execute(callback);
    }

    /**
     * Top-level comment: type 1 with no commentId.
     */
    public static RequestHandler requestCommentBbs(String bbsId, String content, AppRequestCallback<BbsCommentModel> callback)
    {
        return requestCommentBbs(bbsId, content, 1, null, callback);
    }

    /**
     * Reply: type 2 plus the id of the comment being answered.
     */
    public static RequestHandler requestReplyBbsComment(String bbsId, String content, String commentId, AppRequestCallback<BbsCommentModel> callback)
    {
        return requestCommentBbs(bbsId, content, 2, commentId, callback);
    }

    /**
     * commentId is omitted when empty, which is how a top-level comment differs from a reply on
     * the wire.
     */
    public static RequestHandler requestCommentBbs(String bbsId, String content, int type, String commentId, AppRequestCallback<BbsCommentModel> callback)
    {
        IPostRequest request = post("/bbs/addTCarBbsComment");
        request.getParams().put("bbsId", bbsId).put("content", content).put("type", type);
        if (!TextUtils.isEmpty(commentId))
        {
            request.getParams().put("commentId", commentId);
        }
        return request.execute(callback);
    }

    /**
     * Same endpoint as the five-argument overload, adding an optional parentId; parentId and
     * commentId are each sent only when non-empty, independently of each other.
     */
    public static RequestHandler requestCommentBbs(String bbsId, String content, int type, String parentId, String commentId, AppRequestCallback<BbsCommentModel> callback)
    {
        IPostRequest request = post("/bbs/addTCarBbsComment");
        request.getParams().put("bbsId", bbsId).put("content", content).put("type", type);
        if (!TextUtils.isEmpty(parentId))
        {
            request.getParams().put("parentId", parentId);
        }

        if (!TextUtils.isEmpty(commentId))
        {
            request.getParams().put("commentId", commentId);
        }
        return request.execute(callback);
    }

    /**
     * Forum comments use "bbsCommentId"; the auction variant below uses a different key and path.
     */
    public static RequestHandler requestCommentBbsDelete(String bbsCommentId, AppRequestCallback<String> callback)
    {
        final IPostRequest request = post("/bbs/deleteBbsComment");
        request.getParams().put("bbsCommentId", bbsCommentId);
        return request.execute(callback);
    }

    public static RequestHandler requestCommentBbsAuctionDelete(String auctionCommentId, AppRequestCallback<String> callback)
    {
        final IPostRequest request = post("/auction/deleteAuctionComment");
        request.getParams().put("auctionCommentId", auctionCommentId);
        return request.execute(callback);
    }

    /**
     * Auction reply: type 2 with commentId, routed through the private builder.
     */
    public static RequestHandler requestReplyBbsCommentAuction(String auctionId, String content, String commentId, AppRequestCallback<BbsCommentModel> callback)
    {
        return requestCommentBbsAuction(auctionId, content, 2, commentId, callback);
    }

    /**
     * Auction top-level comment: type 1 and no commentId.
     */
    public static RequestHandler requestBbsCommentAuction(String auctionId, String content, AppRequestCallback<BbsCommentModel> callback)
    {
        return requestCommentBbsAuction(auctionId, content, 1, null, callback);
    }

    /**
     * Reached only through the two public auction comment wrappers; commentId is left out when
     * empty.
     */
    private static RequestHandler requestCommentBbsAuction(String auctionId, String content, int type, String commentId, AppRequestCallback<BbsCommentModel> callback)
    {
        IPostRequest request = post("/auction/addTCarAuctionComment");
        request.getParams().put("auctionId", auctionId).put("content", content).put("type", type);
        if (!TextUtils.isEmpty(commentId))
        {
            request.getParams().put("commentId", commentId);
        }
        return request.execute(callback);
    }

    /**
     * The callback's string is the payment parameter that BbsTopBusiness passes to the payment
     * SDK; stickConfigId is sent under the key "bbsStickConfigId".
     */
    public static RequestHandler requestTopBbs(String bbsId, int stickConfigId, int payType, AppRequestCallback<String> callback)
    {
        IPostRequest request = post("/bbs/addTCarBbsStickOrder");
        request.getParams()
                .put("bbsId", bbsId)
                .put("bbsStickConfigId", stickConfigId)
                .put("payType", payType);
        return request.execute(callback);
    }

    /**
     * auctionStatus is sent under the key "autoStatus".
     */
    public static RequestHandler requestBbsAuction(int pageNo, int auctionStatus, AppRequestCallback<BbsAuctionResponseData> callback)
    {
        IPostRequest request = post("/common/auction/queryTCarAuction");
        request.getParams().put("autoStatus", auctionStatus).put("pageNo", pageNo).put("pageSize", 10);
        return request.execute(callback);
    }

    /**
     * status is passed through unchanged alongside the auction id.
     */
    public static RequestHandler requestBbsAuctionBidDetail(String id, int status, AppRequestCallback<BbsAuctionModel> callback)
    {
        IPostRequest request = post("/common/auction/queryTCarAuctionInfo");
        request.getParams().put("id", id).put("status", status);
        return request.execute(callback);
    }

    /**
     * Like requestTopBbs, this returns a string for a payment flow chosen by payType.
     */
    public static RequestHandler requestAuctionDeposit(String auctionId, int payType, AppRequestCallback<String> callback)
    {
        IPostRequest request = post("/auction/AddTCarAuctionDepositOrder");
        request.getParams().put("auctionId", auctionId).put("payType", payType);
        return request.execute(callback);
    }

    /**
     * currentPrice is passed as a String and sent as given.
     */
    public static RequestHandler requestAuctionBid(String auctionId, String currentPrice, AppRequestCallback<String> callback)
    {
        IPostRequest request = post("/auction/addTCarAuctionOrder");
        request.getParams().put("auctionId", auctionId).put("currentPrice", currentPrice);
        return request.execute(callback);
    }

    /**
     * Fetches a single CMS entry by id into BbsReadmeModel.
     */
    public static RequestHandler requestBbsCms(String cmsId, AppRequestCallback<BbsReadmeModel> callback)
    {
        IPostRequest request = post("/common/auction/queryCms");
        request.getParams().put("cmsId", cmsId);
        return request.execute(callback);
    }

    /**
     * Returns share data as a ShareModel for one post.
     */
    public static RequestHandler requestShareBbs(String bbsId, AppRequestCallback<ShareModel> callback)
    {
        IPostRequest request = post("/common/bbs/shareTCarBbs");
        request.getParams().put("bbsId", bbsId);
        return request.execute(callback);
    }

    public static RequestHandler requestShareBbsAuction(String auctionId, AppRequestCallback<ShareModel> callback)
    {
        IPostRequest request = post("/common/auction/shareTCarAuction");
        request.getParams().put("auctionId", auctionId);
        return request.execute(callback);
    }

    /**
     * categoryId is always sent, even when null, unlike the optional category in
     * requestQueryBbsInfoPage.
     */
    public static RequestHandler requestBbsCategoryList(String categoryId, int pageNo, AppRequestCallback<MyBbsResponseData> callback)
    {
        final IPostRequest request = post("/common/bbs/queryBssCategoryController");
        request.getParams().put("categoryId", categoryId).put("pageNo", pageNo).put("pageSize", 10);
        return request.execute(callback);
    }

    /**
     * pageNo arrives as a String here, unlike the int used by the other paged queries, and is sent
     * as given.
     */
    public static RequestHandler requestQueryBssHomeNew(String type, String category, String pageNo, AppRequestCallback<MyBbsResponseData> callback)
    {
        final IPostRequest request = post("/bbs/queryBssHomeNew");
        request.getParams().put("type", type)
                .put("category", category)
                .put("pageNo", pageNo)
                .put("pageSize", 10);
        return request.execute(callback);
    }

    /**
     * index, pageNo, pageSize and type are always sent; category, userId and mobile are each added
     * only when non-empty, so any mix of them can narrow the query.
     */
    public static RequestHandler requestQueryBbsInfoPage(String index, String category, String type, String userId, String mobile, int pageNo, AppRequestCallback<MyBbsResponseData> callback)
    {
        final IPostRequest request = post("/bbs/queryBbsInfoPage");
        request.getParams().put("index", index)
                .put("pageNo", pageNo)
                .put("pageSize", 10)
                .put("type", type);
        if (!TextUtils.isEmpty(category))
            request.getParams().put("category", category);
        if (!TextUtils.isEmpty(userId))
            request.getParams().put("userId", userId);
        if (!TextUtils.isEmpty(mobile))
            request.getParams().put("mobile", mobile);
        return request.execute(callback);
    }

    /**
     * The search text is sent as "content" with the usual paging.
     */
    public static RequestHandler requestBbsSearchResultList(String content, int pageNo, AppRequestCallback<MyBbsResponseData> callback)
    {
        final IPostRequest request = post("/common/bbs/querySelectBssController");
        request.getParams().put("content", content).put("pageNo", pageNo).put("pageSize", 10);
        return request.execute(callback);
    }

    /**
     * Only paging is sent; the server decides whose posts are returned.
     */
    public static RequestHandler requestBbsMomentsList(int pageNo, AppRequestCallback<MyBbsResponseData> callback)
    {
        final IPostRequest request = post("/common/bbs/queryMyFriendsBss");
        request.getParams().put("pageNo", pageNo).put("pageSize", 10);
        return request.execute(callback);
    }

    /**
     * The request carries no parameters at all.
     */
    public static RequestHandler requestVipUpgrade(AppRequestCallback<String> callback)
    {
        final IPostRequest request = post("/user/vipUpgrade");
        return request.execute(callback);
    }

    public static RequestHandler requestBbsReport(String bbsId, AppRequestCallback<String> callback)
    {
        final IPostRequest request = post("/bbs/bbsReport");
        request.getParams().put("bbsId", bbsId);
        return request.execute(callback);
    }

    /**
     * Deletes a listing created through requestBbsRelease, using the same "id" key as its edit
     * path.
     */
    public static RequestHandler requestBbsReleaseDelete(String id, AppRequestCallback<String> callback)
    {
        final IPostRequest request = post("/auction/delSelfAuction");
        request.getParams().put("id", id);
        return request.execute(callback);
    }

    /**
     * Only payType is sent.
     */
    public static RequestHandler requestBuyFriend(int payType, AppRequestCallback<String> callback)
    {
        final IPostRequest request = post("/bbs/addBuyFriendOrder");
        request.getParams().put("payType", payType);
        return request.execute(callback);
    }
}

/*
 * Wraps each server call in one POST request. A method gets a request for a fixed path from the
 * inherited post helper, puts its arguments into the parameter map under the key names the
 * endpoint reads, and returns the RequestHandler that execute gives back for the caller's
 * callback. The class keeps no state of its own. The only shared state is the share flag in
 * AppPreferencesUtil, which the two order methods read and then clear. Optional arguments are sent
 * only when non-empty, so the key is left out rather than sent blank. Every paged list asks for 10
 * items per page.
 */
package com.dx.carmany.common;

import android.text.TextUtils;

import com.dx.carmany.live.model.LiveCreateModel;
import com.dx.carmany.live.model.resp_data.LiveListResponseData;
import com.dx.carmany.model.BssHomeCategoty;
import com.dx.carmany.model.CommentNumModel;
import com.dx.carmany.model.GroupCreateModel;
import com.dx.carmany.model.GroupDetailModel;
import com.dx.carmany.model.MyAuctionResponse;
import com.dx.carmany.model.RecordResponse;
import com.dx.carmany.model.SVipModelList;
import com.dx.carmany.model.VinCarModel;
import com.dx.carmany.model.resp_data.BlackListResponseData;
import com.dx.carmany.model.resp_data.CommentReplyResponseData;
import com.dx.carmany.model.resp_data.ContactsListResponseData;
import com.dx.carmany.model.resp_data.FriendApplyResponseData;
import com.dx.carmany.model.resp_data.GroupChatListResponseData;
import com.dx.carmany.model.resp_data.LoginResponseData;
import com.dx.carmany.model.resp_data.QueryBssHomeResponseData;
import com.dx.carmany.model.resp_data.SplashAdResponseData;
import com.dx.carmany.model.resp_data.SystemMessageListResponseData;
import com.dx.carmany.model.resp_data.VinCarListResponseData;
import com.dx.carmany.model.resp_data.ViolationCarListResponseData;
import com.dx.carmany.model.resp_data.ViolationDataResponseData;
import com.dx.carmany.module.bbs.model.BbsRelease;
import com.dx.carmany.module.common.model.ShareModel;
import com.dx.carmany.module.common.model.SystemConfigModel;
import com.dx.carmany.module.common.utils.AppPreferencesUtil;
import com.dx.carmany.module.http.core.AppHttpUtils;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.http.IPostRequest;
import com.sd.lib.http.RequestHandler;

/**
 * Inherits the static post helper from AppHttpUtils, and every member here is static, so callers
 * use the class without an instance. Key spellings differ from endpoint to endpoint, so copy them
 * exactly when adding or changing fields.
 */
public class AppInterface extends AppHttpUtils
{
    /**
     * Sends no parameters at all. The callback's type argument names the model the caller expects
     * back.
     */
    public static RequestHandler requestSystemConfig(AppRequestCallback<SystemConfigModel> callback)
    {
        return post("/common/querySystemConfig")
                .execute(callback);
    }

    public static RequestHandler requestSplashAd(AppRequestCallback<SplashAdResponseData> callback)
    {
        // Sends no parameters, like requestSystemConfig. The caller's callback alone decides what
        // to do with the splash data.
        return post("/bbs/queryTCarSplash")
                .execute(callback);
    }

    /**
     * Registers a new user
     *
     * @param username optional
     * @param mobile
     * @param code
     * @param pwd
     * @param callback
     */
    public static RequestHandler requestRegister(String username, String mobile, String code, String pwd, AppRequestCallback<String> callback)
    {
        final IPostRequest request = post("/user/userRegister");
        // TextUtils.isEmpty is true for both null and "", so either one leaves the userName key
        // out entirely instead of sending an empty value.
        if (!TextUtils.isEmpty(username)) {
            request.getParams().put("userName", username);
        }

        // Mobile, code and password are put without any check, even when null or empty. Validating
        // them is up to the caller.
        request.getParams()
                .put("mobile", mobile)
                .put("code", code)
                .put("password", pwd);
        return request.execute(callback);
    }

    /**
     * Resets the password
     * @param mobile
     * @param code
     * @param pwd
     * @param callback
     */
    public static RequestHandler requestForgetPassword(String mobile, String code, String pwd, AppRequestCallback<String> callback)
    {
        final IPostRequest request = post("/user/retrieveUserPwd");
        // The new password goes under the key pwd here, while requestRegister and requestLogin
        // send it under password. Each endpoint reads its own spelling.
        request.getParams()
                .put("mobile", mobile)
                .put("code", code)
                .put("pwd", pwd);
        return request.execute(callback);
    }

    /**
     * Requests the SMS code for registration
     *
     * @param mobile
     * @param callback
     */
    public static RequestHandler requestRegisterCode(String mobile, AppRequestCallback<String> callback)
    {
        // Type 1 selects the registration code. requestForgetPwdCode passes 2 through the same
        // private helper and the same endpoint.
        return requestSmsVerifyCode(mobile, 1, callback);
    }

    /**
     * Requests the SMS code for resetting the password
     *
     * @param mobile
     * @param callback
     */
    public static RequestHandler requestForgetPwdCode(String mobile, AppRequestCallback<String> callback)
    {
        // Only the type value, 2 here, tells the server this code is for resetting the password
        // rather than registering.
        return requestSmsVerifyCode(mobile, 2, callback);
    }

    /**
     * Both SMS code requests go through this helper, so the path and the mobile and type keys are
     * set in one place. The type is sent as an int, not a string.
     */
    private static RequestHandler requestSmsVerifyCode(String mobile, int type, AppRequestCallback<String> callback)
    {
        final IPostRequest request = post("/user/queryTCarSmsVerifyCode");
        request.getParams()
                .put("mobile", mobile)
                .put("type", type);
        return request.execute(callback);
    }

    /**
     * Logs in
     *
     * @param mobile
     * @param pwd
     * @param callback
     */
    public static RequestHandler requestLogin(String mobile, String pwd, AppRequestCallback<LoginResponseData> callback)
    {
        // Sends mobile and password unchecked. This method keeps nothing from the
        // LoginResponseData; whatever is stored after login happens in the caller's callback.
        final IPostRequest request = post("/user/login");
        request.getParams()
                .put("mobile", mobile)
                .put("password", pwd);
        return request.execute(callback);
    }

    /**
     * Logs out
     *
     * @param callback
     */
    public static RequestHandler requestLogout(AppRequestCallback<String> callback)
    {
        // Sends no parameters, and nothing local is cleared here. The stored user that
        // AppRuntimeUtils.isLogin checks stays until the caller removes it.
        return post("/user/quit")
                .execute(callback);
    }

    /**
     * Updates the user info
     * @param userName
     * @param gender
     * @param addr
     * @param imgUrl
     * @param callback
     */
    public static RequestHandler requestUpdateUserInfo(String userName, int gender, String addr, String imgUrl, AppRequestCallback<String> callback)
    {
        final IPostRequest request = post("/user/updateUserPart");
        // All four fields are sent every time, empty ones included, unlike requestGroupModify,
        // which skips empty values. A caller changing only the avatar must therefore pass the
        // current name, gender and address too.
        request.getParams()
                .put("userName", userName)
                .put("gender", gender)
                .put("addr", addr)
                .put("imgUrl", imgUrl);
        return request.execute(callback);
    }

    /**
     * VIP configuration
     * @param callback
     */
    public static RequestHandler requestVipConfig(AppRequestCallback<SVipModelList> callback)
    {
        // Sends no parameters. The list it returns is where the vipConfigId that requestVipUpgrade
        // needs comes from.
        return post("/bbs/queryTCarVipConfig")
                .execute(callback);
    }

    /**
     * Creates a VIP upgrade order
     * @param payType
     * @param vipConfigId
     * @param callback
     */
    public static RequestHandler requestVipUpgrade(int payType, String vipConfigId, AppRequestCallback<String> callback) {
        final IPostRequest request = post("/user/addTCarVipUpgradeOrder");
        // vipConfigId is sent as a String and payType as an int code chosen by the caller. The
        // callback gets a plain String result.
        request.getParams()
                .put("vipConfigId", vipConfigId)
                .put("payType", payType);
        return request.execute(callback);
    }

    /**
     * Home categories
     * @param callback
     */
    public static RequestHandler requestQueryHomeCategory(AppRequestCallback<BssHomeCategoty> callback)
    {
        // Sends no parameters; the categories come back as BssHomeCategoty.
        return post("/bbs/queryHomeCategory")
                .execute(callback);
    }

    /**
     * Home page data
     * @param callback
     */
    public static RequestHandler requestQueryBssHome(AppRequestCallback<QueryBssHomeResponseData> callback)
    {
        // Sends no parameters and no paging, so the whole home payload comes back in one response.
        return post("/bbs/queryBssHome")
                .execute(callback);
    }

    /**
     * Friend list
     * @param callback
     */
    public static RequestHandler requestContactsList(AppRequestCallback<ContactsListResponseData> callback) {
        // Lists friends without paging parameters, unlike the friend request list, which is paged.
        return post("/im/queryTCarImFriend")
                .execute(callback);
    }

    /**
     * Deletes a friend
     * @param friendUserId
     * @param callback
     */
    public static RequestHandler requestFriendDel(String friendUserId, AppRequestCallback<String> callback) {
        final IPostRequest request = post("/im/delTCarImFriend");
        // The friend is identified by friendUserId, the same key requestFriendAdd,
        // requestBlackToggle and requestModifyRemark use.
        request.getParams()
                .put("friendUserId", friendUserId);
        return request.execute(callback);
    }

    /**
     * Adds a friend
     * @param friendUserId
     * @param callback
     */
    public static RequestHandler requestFriendAdd(String friendUserId, AppRequestCallback<String> callback) {
        final IPostRequest request = post("/im/addTCarImFriend");
        // Same single key as requestFriendDel; only the path differs.
        request.getParams()
                .put("friendUserId", friendUserId);
        return request.execute(callback);
    }

    /**
     * Transaction records
     * @param pageNo
     * @param callback
     */
    public static RequestHandler requestTransactionRecord(int pageNo, AppRequestCallback<RecordResponse> callback) {
        final IPostRequest request = post("/common/bbs/QueryTcarDeallog");
        // pageNo is passed through as given. The page size is fixed at 10 here, as in every paged
        // request in this class.
        request.getParams()
                .put("pageNo", pageNo)
                .put("pageSize", 10);
        return request.execute(callback);
    }

    /**
     * Comment count
     * @param callback
     */
    public static RequestHandler requestBbsCommentNum(AppRequestCallback<CommentNumModel> callback)
    {
        // Sends no parameters; the counts come back as CommentNumModel.
        return post("/common/bbs/queryBbsCommentNum")
                .execute(callback);
    }

    /**
     * Personal certification
     * @param realName
     * @param identityCode
     * @param addr
     * @param businessSpace
     * @param callback
     */
    public static RequestHandler requestCertPersonal(String realName, String identityCode, String addr, String businessSpace, AppRequestCallback<String> callback)
    {
        final IPostRequest request = post("/user/personalCertUser");
        // All four fields are sent unchecked, empty ones included. identityCode goes through
        // exactly as the caller passes it.
        request.getParams()
                .put("realName", realName)
                .put("identityCode", identityCode)
                .put("addr", addr)
                .put("businessSpace", businessSpace);
        return request.execute(callback);
    }

    /**
     * Enterprise certification
     * @param legalPerson
     * @param companyNum
     * @param businessSpace
     * @param companyUrl
     * @param callback
     */
    public static RequestHandler requestCertEnterprise(String legalPerson, String companyNum, String businessSpace, String companyUrl, AppRequestCallback<String> callback)
    {
        final IPostRequest request = post("/user/enterpriselCertUser");
        // Like the personal form, every field is put even when empty. companyUrl is sent as a
        // plain String.
        request.getParams()
                .put("legalPerson", legalPerson)
                .put("companyNum", companyNum)
                .put("businessSpace", businessSpace)
                .put("companyUrl", companyUrl);
        return request.execute(callback);
    }

    /**
     * My auctions
     * @param type
     * @param pageNo
     * @param callback
     */
    public static RequestHandler requestMyAuction(String type, int pageNo, AppRequestCallback<MyAuctionResponse> callback)
    {
        final IPostRequest request = post("/common/auction/queryMyTCarAuction");
        // type is a String here, not an int like payType elsewhere. It is sent alongside pageNo
        // and the fixed pageSize of 10.
        request.getParams()
                .put("pageNo", pageNo)
                .put("pageSize", 10)
                .put("type", type);
        return request.execute(callback);
    }

    /**
     * Friend requests
     * @param pageNo
     * @param callback
     */
    public static RequestHandler requestFriendApply(int pageNo, AppRequestCallback<FriendApplyResponseData> callback)
    {
        final IPostRequest request = post("/im/applyTCarImFriend");
        // Paged like the other lists: the caller's pageNo and a fixed pageSize of 10.
        request.getParams()
                .put("pageNo", pageNo)
                .put("pageSize", 10);
        return request.execute(callback);
    }

    /**
     * Accepts a friend request
     * @param id
     * @param callback
     */
    public static RequestHandler requestFriendApplyAccept(String id, AppRequestCallback<String> callback)
    {
        final IPostRequest request = post("/im/agreeTCarImFriend");
         // Sends the key id, not friendUserId, so the value passed must be the id of the request
         // entry the list returned. Reject uses the same key.
         request.getParams()
                .put("id", id);
        return request.execute(callback);
    }

    /**
     * Rejects a friend request
     * @param id
     * @param callback
     */
    public static RequestHandler requestFriendApplyReject(String id, AppRequestCallback<String> callback)
    {
        final IPostRequest request = post("/im/refuseTCarImFriend");
         // Same single id key as requestFriendApplyAccept; only the path differs.
         request.getParams()
                .put("id", id);
        return request.execute(callback);
    }

    /**
     * Group chat list
     * @param callback
     */
    public static RequestHandler requestGroupChatList(AppRequestCallback<GroupChatListResponseData> callback)
    {
        // Sends no parameters and no paging; the whole group list comes back in one response.
        return post("/im/listTCarImGroup")
                .execute(callback);
    }

    /**
     * Creates a group chat
     * @param groupName
     * @param type group type
     * @param groupDescriber optional
     * @param callback
     */
    public static RequestHandler requestGroupChatCreate(String groupName, String type, String groupDescriber, AppRequestCallback<GroupCreateModel> callback) {
        final IPostRequest request = post("/im/addTCarImGroup");
        // groupName and type are always put. The optional description is added afterwards, and
        // only when non-empty.
        request.getParams()
                .put("groupName", groupName)
                .put("type", type);
        if (!TextUtils.isEmpty(groupDescriber)) {
            // The description travels under the key content, the same key requestGroupModify uses
            // for it.
            request.getParams().put("content", groupDescriber);
        }
        return request.execute(callback);
    }

    /**
     * Adds a member to a group
     * @param groupId
     * @param friendId
     * @param callback
     */
    public static RequestHandler requestGroupAddMember(String groupId, String friendId, AppRequestCallback<String> callback) {
        final IPostRequest request = post("/im/addTCarImGroupMember");
        // The member's id is sent under userId here, not under friendUserId as in the friend
        // calls.
        request.getParams()
                .put("groupId", groupId)
                .put("userId", friendId);
        return request.execute(callback);
    }
    /**
     * Removes a member from a group as its owner
     * @param groupId
     * @param friendId
     * @param callback
     */
    public static RequestHandler requestGroupDelMember(String groupId, String friendId, AppRequestCallback<String> callback) {
        final IPostRequest request = post("/im/delImGroupMemberFromMaster");
        // Uses the same groupId and userId keys as requestGroupAddMember; only the path differs.
        request.getParams()
                .put("groupId", groupId)
                .put("userId", friendId);
        return request.execute(callback);
    }

    /**
     * Group details
     * @param groupId
     * @param callback
     */
    public static RequestHandler requestGroupDetail(String groupId, AppRequestCallback<GroupDetailModel> callback) {
        final IPostRequest request = post("/im/queryTCarImGroup");
        // Sends only groupId; the result is parsed into GroupDetailModel through the callback.
        request.getParams()
                .put("groupId", groupId);
        return request.execute(callback);
    }

    /**
     * Leaves a group
     * @param groupId
     * @param callback
     */
    public static RequestHandler requestGroupOut(String groupId, AppRequestCallback<String> callback) {
        final IPostRequest request = post("/im/delTCarImGroupMember");
        // Sends only groupId and no user id, unlike requestGroupDelMember, which names the member
        // to remove.
        request.getParams()
                .put("groupId", groupId);
        return request.execute(callback);
    }

    /**
     * Disbands a group
     * @param groupId
     * @param callback
     */
    public static RequestHandler requestGroupDisband(String groupId, AppRequestCallback<String> callback) {
        final IPostRequest request = post("/im/delTCarImGroup");
        // The key is spelled groupid, all lowercase, unlike groupId in the other group calls; that
        // exact spelling is what goes out.
        request.getParams()
                .put("groupid", groupId);
        return request.execute(callback);
    }

    /**
     * Modifies the group info
     * @param groupId
     * @param describe
     * @param headImg
     * @param name
     * @param callback
     */
    public static RequestHandler requestGroupModify(String groupId, String describe, String headImg, String name, AppRequestCallback<String> callback) {
        final IPostRequest request = post("/im/modifTCarImGroup");
        // The group id goes under id here rather than groupId.
        request.getParams()
                .put("id", groupId);
        // Each of describe, headImg and name is added only when non-empty. A caller renaming a
        // group only passes null or "" for the other two, and those keys are left out of the
        // request.
        if (!TextUtils.isEmpty(describe)) {
            request.getParams().put("content", describe);
        }

        if (!TextUtils.isEmpty(headImg)) {
            request.getParams().put("headImg", headImg);
        }

        if (!TextUtils.isEmpty(name)) {
            request.getParams().put("name", name);
        }
        return request.execute(callback);
    }

    /**
     * Announcements
     * @param callback
     */
    public static RequestHandler requestAnnouncement(AppRequestCallback<SystemMessageListResponseData> callback)
    {
        // Comes back as the same SystemMessageListResponseData as requestSystemMessageList, but
        // with no paging parameters.
        return post("/user/userAnnouncement")
                .execute(callback);
    }

    /**
     * System message list
     * @param pageNo
     * @param callback
     */
    public static RequestHandler requestSystemMessageList(int pageNo, AppRequestCallback<SystemMessageListResponseData> callback)
    {
        final IPostRequest request = post("/user/userMessage");
        // Puts pageNo and the fixed pageSize of 10 in one chained call.
        request.getParams().put("pageNo", pageNo).put("pageSize", 10);
        return request.execute(callback);
    }

    /**
     * Blacklist
     * @param callback
     */
    public static RequestHandler requestBlackList(AppRequestCallback<BlackListResponseData> callback)
    {
        // Sends no parameters; the whole blacklist comes back in one response.
        return post("/im/queryTCarImBlackList")
                .execute(callback);
    }

    /**
     * Blacklists or un-blacklists a user
     * @param friendUserId
     * @param callback
     */
    public static RequestHandler requestBlackToggle(String friendUserId, AppRequestCallback<String> callback) {
        final IPostRequest request = post("/im/addTCarImBlackList");
        // The same endpoint serves both directions, and no flag says which way. Whether the user
        // ends up blocked or unblocked is not decided here.
        request.getParams()
                .put("friendUserId", friendUserId);
        return request.execute(callback);
    }

    /**
     * Comments and replies
     * @param pageNo
     * @param callback
     */
    public static RequestHandler requestCommentReplyList(int pageNo, AppRequestCallback<CommentReplyResponseData> callback)
    {
        final IPostRequest request = post("/common/bbs/queryBbsComment");
        // Paged with the caller's pageNo and a fixed pageSize of 10.
        request.getParams()
                .put("pageNo", pageNo)
                .put("pageSize", 10);
        return request.execute(callback);
    }

    /**
     * Creates a live room
     * @param roomName
     * @param cover
     * @param callback
     */
    public static RequestHandler requestLiveCreate(String roomName, String cover, AppRequestCallback<LiveCreateModel> callback) {
        final IPostRequest request = post("/live/addLiveRoom");

        // cover and roomName are both put unchecked. The new room's data comes back as
        // LiveCreateModel.
        request.getParams()
                .put("cover", cover)
                .put("roomName", roomName);
        return request.execute(callback);
    }

    /**
     * Live room list
     * @param pageNo
     * @param callback
     */
    public static RequestHandler requestLiveList(int pageNo, AppRequestCallback<LiveListResponseData> callback) {
        final IPostRequest request = post("/live/queryLiveRoom");
        // Paged with the caller's pageNo and a fixed pageSize of 10.
        request.getParams()
                .put("pageNo", pageNo)
                .put("pageSize", 10);
        return request.execute(callback);
    }

    /**
     * Modifies a friend's remark
     * @param friendUserId
     * @param remark
     * @param callback
     */
    public static RequestHandler requestModifyRemark(String friendUserId, String remark, AppRequestCallback<String> callback) {
        final IPostRequest request = post("/im/modifTCarImFriend");
        // remark is sent as given, so an empty string goes out as an empty value rather than being
        // dropped.
        request.getParams()
                .put("friendUserId", friendUserId)
                .put("remark", remark);
        return request.execute(callback);
    }

    /**
     * Violation query list
     * @param pageNo
     * @param callback
     */
    public static RequestHandler requestViolationCarList(int pageNo, AppRequestCallback<ViolationCarListResponseData> callback) {
        final IPostRequest request = post("/query/violationList");
        // Paged with the caller's pageNo and a fixed pageSize of 10.
        request.getParams()
                .put("pageNo", pageNo)
                .put("pageSize", 10);
        return request.execute(callback);
    }

    /**
     * Queries violations
     * @param carNo
     * @param carType
     * @param engineNumber
     * @param source optional
     * @param frameNumber
     * @param callback
     */
    public static RequestHandler requestViolationCarQuery(String carNo, String carType, String engineNumber, String source, String frameNumber, AppRequestCallback<ViolationDataResponseData> callback) {
        final IPostRequest request = post("/query/violation");
        // engineNumber and frameNumber go out under the shorter keys engineNo and frameNo.
        request.getParams()
                .put("carNo", carNo)
                .put("carType", carType)
                .put("engineNo", engineNumber)
                .put("frameNo", frameNumber);
        // source is optional and travels under the key type. It is left out when empty, unlike
        // requestViolationPayment, which always sends it.
        if (!TextUtils.isEmpty(source)) {
            request.getParams().put("type", source);
        }
        return request.execute(callback);
    }

    /**
     * Deletes a violation record
     * @param id
     * @param callback
     */
    public static RequestHandler requestViolationCarDelete(String id, AppRequestCallback<String> callback) {
        final IPostRequest request = post("/delete/violation");
        // Sends only the record id.
        request.getParams().put("id", id);
        return request.execute(callback);
    }

    /**
     * Queries car data by VIN
     * @param vin
     * @param callback
     */
    public static RequestHandler requestVinInfo(String vin, AppRequestCallback<VinCarModel> callback) {
        final IPostRequest request = post("/query/information");
        // Sends the VIN exactly as given, with no format or length check here.
        request.getParams().put("vin", vin);
        return request.execute(callback);
    }

    /**
     * VIN query history
     * @param pageNo
     * @param callback
     */
    public static RequestHandler requestVinHistory(int pageNo, AppRequestCallback<VinCarListResponseData> callback) {
        final IPostRequest request = post("/query/informationList");
        // Paged with the caller's pageNo and a fixed pageSize of 10.
        request.getParams()
                .put("pageNo", pageNo)
                .put("pageSize", 10);
        return request.execute(callback);
    }

    /**
     * App share info
     * @param callback
     */
    public static RequestHandler requestAppShare(AppRequestCallback<ShareModel> callback)
    {
        // Sends no parameters; the share data comes back as ShareModel.
        return post("/share/information")
                .execute(callback);
    }

    /**
     * Creates a VIN query order; consumes the share flag
     * @param payType
     * @param vin
     * @param callback
     */
    public static RequestHandler requestVinPayment(int payType, String vin, AppRequestCallback<String> callback) {
        final IPostRequest request = post("/addTCarInformationOrder");
        // isShare turns the stored boolean into 1 or 0. It has to be read before the
        // setShareApp(false) below, or it would always be 0.
        request.getParams()
                .put("vin", vin)
                .put("isShare", AppPreferencesUtil.isShareApp() ? 1 : 0)
                .put("payType", payType);
        // The flag is cleared before execute, whatever the request's outcome, so one share marks
        // at most one order, and a failed order still uses it up.
        AppPreferencesUtil.setShareApp(false);
        return request.execute(callback);
    }

    /**
     * Creates a violation query order; consumes the share flag
     * @param payType
     * @param carNum
     * @param carType
     * @param engineNumber
     * @param source
     * @param frameNumber
     * @param callback
     */
    public static RequestHandler requestViolationPayment(int payType, String carNum, String carType, String engineNumber, String source, String frameNumber, AppRequestCallback<String> callback) {
        final IPostRequest request = post("/addTCarViolationOrder");
        // Sends the same vehicle keys as requestViolationCarQuery, but type is put unconditionally
        // here, even when source is empty.
        request.getParams()
                .put("isShare", AppPreferencesUtil.isShareApp() ? 1 : 0)
                .put("payType", payType)
                .put("carNo", carNum)
                .put("carType", carType)
                .put("engineNo", engineNumber)
                .put("frameNo", frameNumber)
                .put("type", source);
        // Cleared the same way as in requestVinPayment: once read, before sending, and whether or
        // not the order succeeds.
        AppPreferencesUtil.setShareApp(false);
        return request.execute(callback);
    }

    /**
     * Queries an own auction
     * @param id
     * @param callback
     */
    public static RequestHandler querySelfAuctionCallback(String id, AppRequestCallback<BbsRelease> callback) {
        final IPostRequest request = post("/auction/querySelfAuctionCallback");
        // Sends only the auction id; the result is parsed into BbsRelease through the callback.
        request.getParams()
                .put("id", id);
        return request.execute(callback);
    }

    /**
     * Creates an auction deposit order
     * @param depositPrice
     * @param payType
     * @param callback
     */
    public static RequestHandler requestAuctionDeposit(String depositPrice, int payType, AppRequestCallback<String> callback) {
        final IPostRequest request = post("/auction/AddTCarAuctionDepositOrder");
        // depositPrice is a String and is sent without any numeric parsing or formatting here.
        request.getParams()
                .put("depositPrice", depositPrice)
                .put("payType", payType);
        return request.execute(callback);
    }

    /**
     * Auction configuration
     * @param callback
     */
    public static RequestHandler queryAuctionConfig(AppRequestCallback<String> callback) {
        // Sends no parameters, and the callback gets the result as a raw String rather than a
        // model.
        return post("/common/queryAuctionConfig")
                .execute(callback);
    }
}

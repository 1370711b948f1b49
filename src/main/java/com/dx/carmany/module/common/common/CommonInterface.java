/*
 * Static request builders for the user, file upload, CMS and membership-upgrade endpoints. Each
 * method starts a POST with the inherited post(path), fills in the parameters, and passes the
 * caller's callback to execute. It returns the handler that execute gives back, so the caller can
 * manage the pending request.
 */
package com.dx.carmany.module.common.common;

import android.text.TextUtils;

import com.dx.carmany.module.common.model.CmsModel;
import com.dx.carmany.module.common.model.resp_data.UploadResponseData;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserStatisticsModel;
import com.dx.carmany.module.http.core.AppHttpUtils;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.http.IPostRequest;
import com.sd.lib.http.RequestHandler;

import java.io.File;
import java.util.List;

public class CommonInterface extends AppHttpUtils
{
    /**
     * 请求用户信息
     *
     * @param callback
     * @return
     */
    public static RequestHandler requestUserInfo(final AppRequestCallback<UserModel> callback)
    {
        return post("/user/userQuery").execute(callback);
    }

    /**
     * 上传文件
     *
     * @param paths
     * @param callback
     * @return
     */
    public static RequestHandler requestUpload(List<String> paths, AppRequestCallback<UploadResponseData> callback)
    {
        final IPostRequest request = post("/common/file/upload");
        request.setParamsType(IPostRequest.ParamsType.Default);
        // Each timeout is 300 * 1000 ms, which is 300 seconds (five minutes), for both connect and
        // read.
        request.setConnectTimeout(300 * 1000);
        request.setReadTimeout(300 * 1000);

        for (String path : paths)
        {
            final File file = new File(path);
            // Paths whose file does not exist are skipped without error. If none exist, or the
            // list is empty, the request is still sent with no file parts.
            if (!file.exists())
                continue;
            // Every file is added under the same part name, files, so several files arrive as one
            // repeated field.
            request.addPart("files", file);
        }

        return request.execute(callback);
    }

    /**
     * 查询其他人信息
     *
     * @param userId
     * @param callback
     * @return
     */
    public static RequestHandler requestUserInfoOther(String userId, String mobile, final AppRequestCallback<UserModel> callback)
    {
        final IPostRequest request = post("/user/userOtherQuery");
        // userId takes priority: mobile is sent only when userId is null or empty, so passing both
        // sends just userId.
        if (!TextUtils.isEmpty(userId))
            request.getParams().put("userId", userId);
        else
            request.getParams().put("mobile", mobile);

        return request.execute(callback);
    }

    /**
     * 查询其他人统计信息
     *
     * @param userId
     * @param callback
     * @return
     */
    public static RequestHandler requestUserInfoOtherStatistics(String userId, String mobile, final AppRequestCallback<UserStatisticsModel> callback)
    {
        final IPostRequest request = post("/user/userOtherQueryStatistics");
        // Unlike the lookup above, both keys are put whichever of them is empty.
        request.getParams().put("userId", userId);
        request.getParams().put("mobile", mobile);
        return request.execute(callback);
    }

    /**
     * 查询cms内容
     *
     * @param cmsId
     * @return
     */
    public static RequestHandler requestBbsCms(String cmsId, final AppRequestCallback<CmsModel> callback)
    {
        final IPostRequest request = post("/common/auction/queryCms");
        request.getParams().put("cmsId", cmsId);
        return request.execute(callback);
    }

    /**
     * 会员升级
     *
     * @param payType
     * @param callback
     * @return
     */
    public static RequestHandler requestDiamondVipUpgrade(int payType, AppRequestCallback<String> callback)
    {
        final IPostRequest request = post("/user/addTCarSvipUpgradeOrder");
        request.getParams().put("payType", payType);
        return request.execute(callback);
    }
}

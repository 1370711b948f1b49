package com.dx.carmany.module_common_stream;

import android.app.Activity;
import android.app.PendingIntent;

import com.sd.lib.stream.FStream;

import java.util.ArrayList;

/**
 * 页面启动代理
 */
public interface ComStreamPageLauncher extends FStream
{
    /**
     * Shared proxy for page navigation. openImagePreview takes the position before the image list,
     * the reverse of ComStreamImagePreview. openUserInfo and openUserInfoByMobile both take a
     * String, so passing a mobile number to the first still compiles.
     */
    ComStreamPageLauncher DEFAULT = new ProxyBuilder().build(ComStreamPageLauncher.class);

    /**
     * 打开登录页面
     *
     * @param activity
     */
    void openLogin(Activity activity);

    /**
     * 打开主页面
     *
     * @param activity
     */
    void openMain(Activity activity);

    /**
     * 图片预览
     *
     * @param activity
     * @param position
     * @param imageList
     */
    void openImagePreview(Activity activity, int position, ArrayList<String> imageList);

    /**
     * 用户信息
     *
     * @param activity
     * @param userId
     */
    void openUserInfo(Activity activity, String userId);

    /**
     * 用户信息
     *
     * @param activity
     * @param mobile
     */
    void openUserInfoByMobile(Activity activity, String mobile);

    /**
     * 通知栏点击的跳转
     *
     * @return
     */
    PendingIntent getNotificationIntent();

    /**
     * 群聊详情
     *
     * @param activity
     * @param groupId
     */
    void openGroupChatDetails(Activity activity, String groupId);
}

/*
 * Stores per-user boolean flags for agreeing to the forum rules, agreeing to the live-room rules
 * and sharing the app. Each key is a constant prefix followed by the id of the user returned by
 * UserModelDao.query(). For example, user id "42" gives "key_bbs_rule42", so each account keeps
 * its own flags. With no cached user, the getters return false, and the setters and removeCache do
 * nothing.
 */
package com.dx.carmany.module.common.utils;

import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.sd.lib.utils.context.FPreferencesUtil;

public class AppPreferencesUtil {

    private static final String KEY_BBS_RULE = "key_bbs_rule";
    private static final String KEY_LIVE_RULE = "key_live_rule";
    private static final String KEY_SHARE_APP = "key_share_app";

    /**
     * 是否同意论坛规范
     */
    public static boolean isAgreeBbsRule() {
        // The user is looked up on every call, so the flag follows whichever user is cached at
        // that moment.
        final UserModel userModel = UserModelDao.query();
        if (userModel == null) return false;
        return FPreferencesUtil.getBoolean(KEY_BBS_RULE + userModel.getId(), false);
    }

    /**
     * 设置是否同意论坛规范
     */
    public static void setBbsRule(boolean agree) {
        final UserModel userModel = UserModelDao.query();
        if (userModel == null) return;
        FPreferencesUtil.putBoolean(KEY_BBS_RULE + userModel.getId(), agree);
    }

    /**
     * 设置是否分享App
     */
    public static void setShareApp(boolean agree) {
        final UserModel userModel = UserModelDao.query();
        if (userModel == null) return;
        FPreferencesUtil.putBoolean(KEY_SHARE_APP + userModel.getId(), agree);
    }

    /**
     * 是否分享App
     */
    public static boolean isShareApp() {
        final UserModel userModel = UserModelDao.query();
        if (userModel == null) return false;
        return FPreferencesUtil.getBoolean(KEY_SHARE_APP + userModel.getId(), false);
    }

    /**
     * 是否同意直播间规范
     */
    public static boolean isAgreeLiveRule() {
        final UserModel userModel = UserModelDao.query();
        if (userModel == null) return false;
        return FPreferencesUtil.getBoolean(KEY_LIVE_RULE + userModel.getId(), false);
    }

    /**
     * 设置是否同意直播间规范
     */
    public static void setLiveRule(boolean agree) {
        final UserModel userModel = UserModelDao.query();
        if (userModel == null) return;
        FPreferencesUtil.putBoolean(KEY_LIVE_RULE + userModel.getId(), agree);
    }

    /**
     * Clears only the forum-rule and live-room-rule flags of the current user; the share-app flag
     * stays stored.
     */
    public static void removeCache(){
        final UserModel userModel = UserModelDao.query();
        if (userModel == null) return;
        FPreferencesUtil.remove(KEY_BBS_RULE+userModel.getId());
        FPreferencesUtil.remove(KEY_LIVE_RULE+userModel.getId());
    }
}

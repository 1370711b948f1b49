/*
 * Works from the locally stored user. Login is judged only by whether UserModelDao.query returns a
 * user. checkLogin redirects to LoginActivity when none is stored, and updateUserInfoToIM copies
 * the user's id, name and avatar onto the IM SDK's login user.
 */
package com.dx.carmany.common;

import android.app.Activity;
import android.content.Intent;

import com.dx.carmany.activity.LoginActivity;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.log.IMLogger;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.imsdk.model.IMUser;
import com.sd.lib.log.FLogger;

public class AppRuntimeUtils
{
    public static boolean isLogin()
    {
        // Any stored user counts as logged in; no token or expiry is checked here.
        return UserModelDao.query() != null;
    }

    public static UserModel checkLogin(Activity activity)
    {
        final UserModel user = UserModelDao.query();
        if (user == null) {
            // With no stored user, this starts LoginActivity and returns null, so callers must
            // stop on null.
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return null;
        }

        return user;
    }

    /**
     * Copies the user info to the IM login user
     */
    public static void updateUserInfoToIM(UserModel user)
    {
        FLogger.get(IMLogger.class).info("updateUserInfoToIM user:" + user);
        if (user == null) return;

        // With no IM login user yet, nothing is copied, and the call has to be repeated after IM
        // login.
        final IMUser loginUser = IMManager.getInstance().getLoginUser();
        if (loginUser != null)
        {
            loginUser.setExtId(user.getId());
            loginUser.setExtName(user.getUserName());
            loginUser.setExtAvatar(user.getImgUrl());
        }
    }
}

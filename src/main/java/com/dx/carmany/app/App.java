/*
 * Application start-up and the login state of the whole app. onCreate sets up context and activity
 * tracking, then the cache, http and share modules, then the stream implementations, then the IM
 * and chat modules, and last logs a kept user back in to IM. processLogin and logout are the two
 * calls screens use to change who is logged in; both end by posting an event. It also clears
 * caches, supplies a device id and holds one pending Runnable for MainActivity.
 */
package com.dx.carmany.app;

import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.dx.carmany.R;
import com.dx.carmany.common.AppRuntimeUtils;
import com.dx.carmany.event.ELogin;
import com.dx.carmany.event.ELogout;
import com.dx.carmany.module.cache.ModuleCache;
import com.dx.carmany.module.chat.ModuleChat;
import com.dx.carmany.module.chat.common.ChatNotification;
import com.dx.carmany.module.chat.stream_impl.ComStreamEmojiManagerImpl;
import com.dx.carmany.module.common.user.SmackAccount;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.common.utils.AppPreferencesUtil;
import com.dx.carmany.module.db.core.IMDatabase;
import com.dx.carmany.module.http.ModuleHttp;
import com.dx.carmany.module.im.ModuleIm;
import com.dx.carmany.module.share.umeng.ModuleShareUmeng;
import com.dx.carmany.module.smack.core.SmackManager;
import com.dx.carmany.stream_impl.ComStreamFileUploaderImpl;
import com.dx.carmany.stream_impl.ComStreamPageLauncherImpl;
import com.dx.carmany.stream_impl.ComStreamVideoPreviewImpl;
import com.dx.carmany.stream_impl.HttpStreamHandlerImpl;
import com.dx.carmany.stream_impl.ShareStreamInfoImpl;
import com.dx.carmany.stream_impl.SmackStreamHandlerImpl;
import com.dx.fmdd.MyApplication;
import com.sd.lib.context.FContext;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.imsdk.model.IMUser;
import com.sd.lib.stream.FStream;
import com.sd.lib.stream.FStreamManager;
import com.sd.lib.task.FTask;
import com.sd.lib.utils.FFileUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.libcore.utils.FActivityStack;
import com.sd.libcore.utils.FAppBackgroundListener;

import java.util.UUID;

/**
 * Starts the modules, registers the app's stream implementations and logs the user in and out of everything that
 * keeps them: the stored user and chat account, the IM database and login, the chat server connection.
 */
public class App extends MyApplication
{
    /**
     * Key, in the "app" preferences, of the generated fallback device id.
     */
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * Null until onCreate runs.
     */
    private static App sInstance;

    /**
     * The stream implementations, made once per process: an App made again in the same process (Robolectric makes one
     * for each test) registers the same objects, which the stream manager keeps once.
     */
    private static final FStream[] STREAMS = {
            new HttpStreamHandlerImpl(),
            new SmackStreamHandlerImpl(),
            new ShareStreamInfoImpl(),
            new ComStreamPageLauncherImpl(),
            new ComStreamFileUploaderImpl(),
            new ComStreamVideoPreviewImpl(),
            new ComStreamEmojiManagerImpl()
    };

    /**
     * An action that waits for login (LaunchPageTask); MainActivity runs it once a user is logged in.
     */
    private Runnable mLiveRunnable;

    public static App getInstance()
    {
        return sInstance;
    }

    @Override
    public void onCreate()
    {
        // Assigned before super.onCreate, so getInstance already works while the base application
        // starts.
        sInstance = this;
        super.onCreate();
        FContext.set(this);
        FActivityStack.getInstance().init(this);
        FAppBackgroundListener.getInstance().init(this);

        ModuleCache.init(this);
        ModuleHttp.init(this);
        ModuleShareUmeng.init(this);

        // All stream implementations are registered before the IM and chat modules start.
        for (FStream stream : STREAMS)
        {
            FStreamManager.getInstance().register(stream);
        }

        // The IM handlers and message types are in place before a kept user logs in to IM.
        ModuleIm.init(this);
        ModuleChat.init(this);

        // A user kept from an earlier start is logged in to IM again; MainActivity connects to the chat server.
        final UserModel userModel = UserModelDao.query();
        final SmackAccount smackAccount = SmackAccount.get();
        // Both a stored user and a chat account are needed; if either is missing the app starts
        // logged out of IM.
        if (userModel != null && smackAccount != null)
        {
            loginIM(userModel, smackAccount.getAccount());
        }
    }

    /**
     * Keeps the user who just logged in and their chat account (user name = mobile), logs them in to IM, connects to
     * the chat server and tells the screens (ELogin).
     */
    public void processLogin(UserModel userModel, String mobile, String password)
    {
        // The user is stored before anything else, so a listener of ELogin that reads UserModelDao
        // finds the new user.
        UserModelDao.insertOrUpdate(userModel);
        new SmackAccount(mobile, password).save();
        loginIM(userModel, mobile);
        // Unlike a restart, a fresh login connects to the chat server here and does not wait for
        // MainActivity.
        SmackManager.getInstance().connect();
        FEventBus.getDefault().post(new ELogin(userModel));
    }

    /**
     * The IM user is the chat account (peers are mobiles) with the user's name and avatar; its database is opened
     * before the login loads it.
     */
    private void loginIM(UserModel userModel, String account)
    {
        IMDatabase.setUser(account);
        IMManager.getInstance().setLoginUser(new IMUser(account));
        // Name and avatar are pushed after the login user is set; MyInfoActivity calls the same
        // method after a profile change.
        AppRuntimeUtils.updateUserInfoToIM(userModel);
    }

    /**
     * Undoes processLogin: the user's flags go before the user (their keys hold the user id), the chat account goes
     * with the user.
     */
    public void logout()
    {
        // Connection and IM login are undone first, then notifications and local data. ELogout is
        // posted last, after the stored user is deleted.
        SmackManager.getInstance().disconnect();
        IMManager.getInstance().setLoginUser(null);
        ChatNotification.getInstance().clearNotification();
        AppPreferencesUtil.removeCache();
        UserModelDao.delete();
        FEventBus.getDefault().post(new ELogout());
    }

    /**
     * Clears the image caches and the cache directory.
     */
    public void cleanCache()
    {
        // Glide clears memory on the calling thread, but its disk cache must not be cleared on the
        // main thread, so that and the cache directory go to a background task. The toast shows at
        // once, before the task finishes.
        Glide.get(this).clearMemory();
        new FTask()
        {
            @Override
            protected void onRun() throws Exception
            {
                Glide.get(App.this).clearDiskCache();
                FFileUtil.delete(getCacheDir());
            }
        }.submit();
        FToast.show(getString(R.string.app_clean_cache_done));
    }

    /**
     * The device's Android id, or where there is none an id made once for this install.
     */
    public String getDeviceId_2()
    {
        final String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // An Android id that is null or empty falls back to the stored id.
        if (!TextUtils.isEmpty(androidId))
            return androidId;

        final SharedPreferences preferences = getSharedPreferences("app", MODE_PRIVATE);
        String deviceId = preferences.getString(KEY_DEVICE_ID, null);
        if (deviceId == null)
        {
            // The new random id is saved with apply, so later calls return the same id until the
            // app's data is cleared.
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    public Runnable getLiveRunnable()
    {
        return mLiveRunnable;
    }

    public void setLiveRunnable(Runnable liveRunnable)
    {
        // Kept only in memory, so a pending action is lost when the process ends.
        mLiveRunnable = liveRunnable;
    }
}

/*
 * Checks App.processLogin and App.logout directly, without screens. setUp creates the chat account
 * on the chat server at the configured port and registers observers that collect ELogin and
 * ELogout events in the order they arrive. Tests log in, then read the stored user, the saved chat
 * credentials, the IM login user and the chat connection; tearDown logs out and unregisters the
 * observers so later tests see no stray events.
 */
package com.dx.carmany.app;

import static com.dx.carmany.module.chat.ChatWorld.waitOnMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dx.carmany.event.ELogin;
import com.dx.carmany.event.ELogout;
import com.dx.carmany.module.common.user.SmackAccount;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.common.utils.AppPreferencesUtil;
import com.dx.carmany.module.smack.core.SmackManager;
import com.dx.carmany.module.smack.stream.SmackStreamHandler;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.imsdk.IMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import server.XmppAccounts;

/**
 * App's login and logout joins, with the chat server (tools/ejabberd) running (.ci/run starts it).
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest
{
    /**
     * The same password creates the chat account and is passed to processLogin, so the chat login
     * can succeed.
     */
    private static final String PASSWORD = "pass123456";

    /**
     * "13" followed by nine zero-padded digits: nextInt giving 42 yields 13000000042, an 11-digit
     * mobile.
     */
    private final String mMobile = String.format("13%09d", new Random().nextInt(1000000000));
    private final UserModel mUser = new UserModel();
    /**
     * Events in arrival order, so index 0 is the login and index 1 the logout.
     */
    private final List<Object> mEvents = new ArrayList<>();
    private final FEventObserver<ELogin> mLoginObserver = new FEventObserver<ELogin>()
    {
        @Override
        public void onEvent(ELogin event)
        {
            mEvents.add(event);
        }
    };
    private final FEventObserver<ELogout> mLogoutObserver = new FEventObserver<ELogout>()
    {
        @Override
        public void onEvent(ELogout event)
        {
            mEvents.add(event);
        }
    };

    @Before
    public void setUp() throws Exception
    {
        // The chat account that registering through the server replacement would make.
        new XmppAccounts("127.0.0.1", AppSettings.xmppPort(5222), SmackStreamHandler.DEFAULT.getXmppDomain()).create(mMobile, PASSWORD);
        // The user's id is built from the mobile so each run has its own.
        mUser.setId("u-" + mMobile);
        mUser.setMobile(mMobile);
        // Registered before any login so the ELogin event is caught.
        FEventBus.getDefault().register(mLoginObserver);
        FEventBus.getDefault().register(mLogoutObserver);
    }

    @After
    public void tearDown()
    {
        // Logging out after every test, even a failed one, keeps one test's chat login from
        // carrying into the next.
        App.getInstance().logout();
        FEventBus.getDefault().unregister(mLoginObserver);
        FEventBus.getDefault().unregister(mLogoutObserver);
    }

    @Test
    public void processLoginKeepsTheUserAndLogsInToImAndTheChatServer()
    {
        App.getInstance().processLogin(mUser, mMobile, PASSWORD);

        assertEquals(mUser.getId(), UserModelDao.query().getId());
        assertEquals(mMobile, SmackAccount.get().getAccount());
        assertEquals(PASSWORD, SmackAccount.get().getPassword());
        // The IM user is the chat account: peers are mobiles.
        assertEquals(mMobile, IMManager.getInstance().getLoginUser().getId());
        // The chat login finishes later on the main thread, so it is waited for before the event
        // checks.
        waitOnMain(() -> SmackManager.getInstance().isLogin());
        assertTrue(mEvents.get(0) instanceof ELogin);
        // The event carries a user equal to the one passed to processLogin.
        assertEquals(mUser, ((ELogin) mEvents.get(0)).user);
    }

    @Test
    public void logoutClearsTheUserTheirFlagsAndTheChatLogin()
    {
        App.getInstance().processLogin(mUser, mMobile, PASSWORD);
        waitOnMain(() -> SmackManager.getInstance().isLogin());
        // A flag set while logged in, to show logout removes it.
        AppPreferencesUtil.setBbsRule(true);

        App.getInstance().logout();
        assertNull(UserModelDao.query());
        assertNull(SmackAccount.get());
        assertNull(IMManager.getInstance().getLoginUser());
        assertFalse(SmackManager.getInstance().isLogin());
        // The logout event arrives later; two events means the login and then the logout.
        waitOnMain(() -> mEvents.size() == 2);
        assertTrue(mEvents.get(1) instanceof ELogout);

        // The user's flags went before the user, so the next login of the same user starts without them.
        App.getInstance().processLogin(mUser, mMobile, PASSWORD);
        // After logging the same user in again, the flag is still unset.
        assertFalse(AppPreferencesUtil.isAgreeBbsRule());
    }
}

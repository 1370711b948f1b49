/*
 * Starts the app as a phone's launcher would and checks what the splash asks of the server
 * replacement and which screen follows. An AppScreens instance is made before each test and closed
 * after, and its server records the headers of each path so the test can read what the splash
 * sent. One test logs a user in first and expects the token header and then the main screen; the
 * other books an ad while logged out and expects the ad screen, then the main screen once the ad's
 * time is up.
 */
package com.dx.carmany.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.dx.carmany.app.App;
import com.dx.carmany.module.chat.ChatWorld;
import com.dx.carmany.module.common.user.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The start as a phone makes it: App, then the manifest's launcher, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    /**
     * Holds the server replacement the tests book data on and read headers from; closed after each
     * test.
     */
    private AppScreens mScreens;

    @Before
    public void setUp()
    {
        mScreens = new AppScreens();
        // The person allows what the splash asks for.
        final Application app = RuntimeEnvironment.getApplication();
        // Granted before launch so the splash goes straight on instead of stopping at a permission
        // request.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown()
    {
        mScreens.close();
    }

    @Test
    public void splashAsksForConfigAndAdWithTheAppHeadersThenOpensTheMainScreen()
    {
        final String mobile = ChatWorld.newMobile();
        // Registered on the server and logged in before launch, so the splash requests carry this
        // user's token.
        ChatWorld.register(mScreens.server, mobile, "启动用户");
        final UserModel user = ChatWorld.login(mobile);

        final SplashActivity splash = launch();
        // The splash finishing means it has started its next screen and sent its requests.
        AppScreens.waitFor("splash moves on", splash::isFinishing);
        assertNotNull("config asked", mScreens.server.lastHeaders("/common/querySystemConfig"));
        final Map<String, String> headers = mScreens.server.lastHeaders("/bbs/queryTCarSplash");
        assertEquals(App.getInstance().getDeviceId_2(), headers.get("deviceid"));
        // The model header joins manufacturer and model with one space.
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, headers.get("devicemodle"));
        assertEquals("android", headers.get("ostype"));
        assertEquals(user.getDxId(), headers.get("accesstoken"));

        // No ad booked: the main screen, which runs (the video SDK's version included).
        final MainActivity main = AppScreens.started(MainActivity.class).get();
        assertFalse(main.isFinishing());
    }

    @Test
    public void bookedSplashAdIsShownAndThenTheMainScreen()
    {
        mScreens.server.bookSplashAd("新车上市", "http://127.0.0.1:9/ad", "http://127.0.0.1:9/ad.png");

        final SplashActivity splash = launch();
        AppScreens.waitFor("splash moves on", splash::isFinishing);
        // No user is logged in for this test, so the ad request carries no token header at all.
        assertFalse("no token logged out", mScreens.server.lastHeaders("/bbs/queryTCarSplash").containsKey("accesstoken"));
        final AdActivity ad = AppScreens.started(AdActivity.class).get();
        // The ad's title is given to the image as its content description.
        assertEquals("新车上市", ad.findViewById(com.dx.carmany.R.id.iv_ad).getContentDescription());

        AppScreens.waitFor("ad's time is up", ad::isFinishing);
        AppScreens.started(MainActivity.class);
    }

    /**
     * The launcher's intent, as the phone's launcher sends it.
     */
    private static SplashActivity launch()
    {
        // ACTION_MAIN with CATEGORY_LAUNCHER matches the launcher's intent; setup() takes the
        // activity through create, start and resume.
        final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }
}

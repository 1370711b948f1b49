/*
 * One user is logged in and MainActivity is built in setUp against BbsWorld's server. Each test
 * starts a path from the UI, from WeChat's pay answer or from a push broadcast. It then waits for
 * the effect: a toast, a recorded activity intent, or the user's level as UserModelDao stores it
 * after the app fetches the user again. setUp drains the activity starts made while the main
 * screen came up. tearDown cancels the group handler's retries, logs out and closes the world.
 */
package com.dx.carmany.wxapi;

import static com.dx.carmany.module.bbs.BbsWorld.dialogWith;
import static com.dx.carmany.module.bbs.BbsWorld.findText;
import static com.dx.carmany.module.bbs.BbsWorld.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dx.carmany.R;
import com.dx.carmany.activity.MainActivity;
import com.dx.carmany.activity.MainTabMessageActivity;
import com.dx.carmany.activity.SVipRechargeActivity;
import com.dx.carmany.app.App;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.common.group.AppGroupManager;
import com.dx.carmany.module.bbs.BbsWorld;
import com.dx.carmany.module.bbs.activity.BbsDetailActivity;
import com.dx.carmany.module.chat.ChatWorld;
import com.dx.carmany.module.chat.appview.ConversationListView;
import com.dx.carmany.module.common.activity.AppWebViewActivity;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The payment, share and push joins, from the main screen of a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class PayShareAndPushTest
{
    /**
     * Owns the server that the app talks to; its server field is also used directly to mark orders
     * paid.
     */
    private BbsWorld mWorld;
    private MainActivity mMain;

    @Before
    public void setUp()
    {
        mWorld = new BbsWorld();
        // A new user stands at level 1, as the recharge test's first level check shows.
        final UserModel me = mWorld.newUser("小王");
        // The login happens before MainActivity is built, so the main screen starts as the
        // logged-in user's.
        App.getInstance().processLogin(me, me.getMobile(), ChatWorld.PASSWORD);
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the main screen's startup requests and their callbacks finish before the drain
        // below.
        BbsWorld.idle();
        // Each call takes one recorded start out of the queue; the loop stops once the queue is
        // empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
        {
            // the screens each test looks for are the ones it opens itself
        }
    }

    @After
    public void tearDown()
    {
        // the main screen's group fetch, cut off by a short test, retries on this test's looper only: it ends here
        AppGroupManager.getInstance().getGroupHandler().cancel();
        App.getInstance().logout();
        mWorld.close();
    }

    private static void clickText(Activity activity, String text)
    {
        clickText(activity.getWindow().getDecorView(), text);
    }

    private static void clickText(Dialog dialog, String text)
    {
        clickText(dialog.getWindow().getDecorView(), text);
    }

    /**
     * The matched view may be a label inside a clickable row, so the loop climbs parents until it
     * finds a clickable view. The assert fails with the text as its message when nothing shows
     * that text, and idling afterwards lets the click's work run.
     */
    private static void clickText(View root, String text)
    {
        View view = findText(root, text);
        assertNotNull(text, view);
        while (!view.isClickable())
            view = (View) view.getParent();
        view.performClick();
        BbsWorld.idle();
    }

    /**
     * WeChat's answer to a pay request, as WeChat sends it to the app's pay result entry.
     */
    private static Intent wechatAnswer(int errCode, String prepayId)
    {
        // Only the error code and prepay id are set, and toBundle writes them in the form the
        // WeChat SDK reads back.
        final PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        final Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // send builds WeChat's message intent for WXPayEntryActivity in this package; Robolectric
        // records the start instead of running it, and the next line reads it back.
        final MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.dx.carmany";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The recorded intent gets one more extra and is then used to build WXPayEntryActivity.
        return intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    @Test
    public void vipRechargeWithWechatEndsUnpaidAndWechatsPaidAnswerShowsTheVip()
    {
        clickText(mMain, mMain.getString(R.string.main_menu_me));
        clickText(mMain, mMain.getString(R.string.vip_center));
        final SVipRechargeActivity vip = BbsWorld.start(SVipRechargeActivity.class).get();
        final ListView plans = vip.findViewById(R.id.lv_content);
        // The two plans come from the server, so the list is empty until that request answers.
        waitFor("plans", () -> plans.getAdapter().getCount() == 2);
        // getView builds the first row, and its recharge button chooses that plan.
        plans.getAdapter().getView(0, null, plans).findViewById(R.id.tv_recharge).performClick();
        dialogWith(vip.getString(R.string.com_pay_wxpay)).findViewById(R.id.ll_wxpay).performClick();
        // No WeChat on this phone: the request does not reach it and the order stays unpaid.
        waitFor("unpaid", () -> vip.getString(R.string.pay_fail_code).equals(ShadowToast.getTextOfLatestToast()));
        // The failed pay leaves the stored user at level 1.
        assertEquals(1, UserModelDao.query().getLevel());

        // Paid elsewhere: WeChat's answer makes the main screen fetch the user again.
        final ChatWorld.Result<String> order = new ChatWorld.Result<String>()
        {
        };
        // A second upgrade order is placed straight through AppInterface; its result is JSON that
        // carries the prepayid.
        AppInterface.requestVipUpgrade(1, "1", order);
        final String prepayId = JsonParser.parseString(order.await()).getAsJsonObject().get("prepayid").getAsString();
        // The server marks the order paid, so the user fetched after WeChat's answer has the new
        // level.
        assertTrue(mWorld.server.markPaid(prepayId));
        // An errCode of 0 is the WeChat SDK's success code, so the entry treats the order as paid.
        final WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wechatAnswer(0, prepayId)).setup().get();
        // The entry handles the answer during setup and finishes itself.
        assertTrue(entry.isFinishing());
        // The paid upgrade is seen as level 3 once the main screen has fetched the user again.
        waitFor("user fetched again", () -> UserModelDao.query().getLevel() == 3);
    }

    @Test
    public void sharedPostMakesTheUserAMember() throws Exception
    {
        final UserModel author = mWorld.newUser("老李");
        // The post is created through the server's API as the second user, and the answer's bbsId
        // identifies it for the screen and the share link.
        final String bbsId = mWorld.api(author, "/bbs/addBbs", "categoryId", "2", "content", "周末自驾游", "type", "1")
                .getAsJsonObject().get("bbsId").getAsString();
        BbsDetailActivity.launch(-1, author.getId(), bbsId, mMain);
        final BbsDetailActivity detail = BbsWorld.start(BbsDetailActivity.class).get();
        // The more button opens a dialog, found by its 举报 entry, whose tv_fx opens the share
        // dialog, from which the 微信 item is tapped.
        detail.findViewById(R.id.view_more).performClick();
        dialogWith("举报").findViewById(R.id.tv_fx).performClick();
        clickText(dialogWith("微信"), "微信");

        // The share went to the phone's share sheet; the server made the sharer a member and the app fetched him again.
        final Intent sheet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The share leaves as a chooser intent, and the intent it wraps carries text that holds
        // the post's share path.
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        assertTrue(sheet.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("/share/bbs/" + bbsId));
        // Sharing raises the user to level 2, seen once the app has fetched the user again.
        waitFor("user fetched again", () -> UserModelDao.query().getLevel() == 2);
    }

    @Test
    public void openedPushWithTheConversationJumpOpensTheConversations()
    {
        // another screen over the main one
        Robolectric.buildActivity(SVipRechargeActivity.class).setup();
        // The broadcast is what the push SDK sends when a notification is opened, with the app's
        // package as category and a JSON extra whose jump 1 with type chat asks for the
        // conversations.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory("com.dx.carmany")
                .putExtra("cn.jpush.android.EXTRA", "{\"jump\":1,\"type\":\"chat\"}"));
        // Idling lets the receiver run and record the activities it starts.
        BbsWorld.idle();

        Intent started;
        // Each recorded start is taken in turn until the conversations screen's intent comes up;
        // started is null when the queue ends without one.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !MainTabMessageActivity.class.getName().equals(started.getComponent().getClassName()))
        {
            // the app brought to the front, then the main screen
        }
        assertNotNull("conversations not opened", started);
        // The conversations screen is built from the app's own intent, so it opens the way the
        // push asked.
        final MainTabMessageActivity conversations = Robolectric.buildActivity(MainTabMessageActivity.class, started).setup().get();
        assertNotNull(BbsWorld.find(conversations.getWindow().getDecorView(), ConversationListView.class));
    }

    @Test
    public void openedPushWithTheLinkJumpOpensItsPage()
    {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory("com.dx.carmany")
                .putExtra("cn.jpush.android.EXTRA", "{\"jump\":2,\"url\":\"http://127.0.0.1:9/news.html\",\"type\":\"news\"}"));
        BbsWorld.idle();

        // the app brought to the front, then the page over it
        final Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page receives the push's url unchanged in extra_url.
        assertEquals("http://127.0.0.1:9/news.html", page.getStringExtra("extra_url"));
    }
}

/*
 * Robolectric tests drive the car-auction screens end to end against the test server held by
 * BbsWorld. setUp gives a fresh seller admin rights. Each test either releases the auction through
 * the release screen or seeds it with releaseThroughApi, then logs in other users who open it from
 * the main screen's 竞价 tab and bid. mMain is set only by openFromList, so a test must call that
 * before it passes mMain to openMyAuctions. Each test checks what the screens show and also what
 * the server's API returns afterwards.
 */
package com.dx.carmany.module.bbs;

import static com.dx.carmany.module.bbs.BbsWorld.dialogWith;
import static com.dx.carmany.module.bbs.BbsWorld.findText;
import static com.dx.carmany.module.bbs.BbsWorld.layout;
import static com.dx.carmany.module.bbs.BbsWorld.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.activity.AuctionReleaseActivity;
import com.dx.carmany.activity.MainActivity;
import com.dx.carmany.activity.MyAuctionActivity;
import com.dx.carmany.module.bbs.activity.BbsAuctionBidDetailActivity;
import com.dx.carmany.module.bbs.appview.bbsitem.BbsAuctionItemView;
import com.dx.carmany.module.bbs.model.BbsAuctionModel;
import com.dx.carmany.module.chat.ChatWorld;
import com.dx.carmany.module.common.common.CommonInterface;
import com.dx.carmany.module.common.user.UserModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Car auctions: an admin releases one, other users bid on it, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AuctionJobsTest
{
    /**
     * Built anew in setUp and closed in tearDown, so no users, auctions or orders carry over
     * between tests; every API call and new user goes through it.
     */
    private BbsWorld mWorld;
    private UserModel mSeller;
    /**
     * Null until openFromList runs; memberBidShowsInTheRecordsAndInHisBidding reuses it to reach
     * 我的竞价 from the same main screen.
     */
    private MainActivity mMain;

    @Before
    public void setUp()
    {
        mWorld = new BbsWorld();
        mSeller = mWorld.newUser("车商老周");
        // Only the server side changes here; the mSeller model still holds the user's old info,
        // which is why the release test fetches the user info again before it logs in.
        mWorld.server.grantAdmin(mSeller.getMobile());
    }

    @After
    public void tearDown()
    {
        mWorld.close();
    }

    /**
     * An open auction (start 1000, raise 100), bidding from now for an hour, released from the seller's device.
     */
    private String releaseThroughApi() throws Exception
    {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The start is one minute before now and the end one hour after it, so bidding is already
        // open when a test opens the auction.
        final long now = System.currentTimeMillis();
        // The response, read as a string, is the new auction's id; bidBelowTheRuleIsRefused passes
        // it straight to the bid order call.
        return mWorld.api(mSeller, "/auction/addSelfAuction", "title", "2019款卡罗拉", "content", "一手车，无事故",
                "startPrice", "1000", "raisePrice", "100", "startTime", format.format(new Date(now - 60000)),
                "endTime", format.format(new Date(now + 3600000)), "autoStatus", "1", "expectPrice", "1500",
                "transferDeposit", "1", "platformFee", "50", "rate", "2", "otherFee", "0", "depositPrice", "0").getAsString();
    }

    /**
     * A 超级会员 or better: the upgrade order paid by the test (billing itself never pays), then the user refetched as
     * the bid views do after a payment.
     */
    private UserModel member(String userName) throws Exception
    {
        final UserModel user = mWorld.newUser(userName);
        // The order comes back as a query string, and the test pays it on the server itself.
        final String order = mWorld.api(user, "/user/addTCarSvipUpgradeOrder", "payType", "0").getAsString();
        // The trade number is the text between "out_trade_no=" and the first '&', so
        // "out_trade_no=X1&sign=..." yields "X1". This needs that parameter to come first and to
        // be followed by '&'; with no '&', indexOf gives -1 and substring throws.
        assertTrue(mWorld.server.markPaid(order.substring("out_trade_no=".length(), order.indexOf('&'))));
        // Logging in as the new user first makes requestUserInfo fetch this user's info rather
        // than the previous login's.
        BbsWorld.login(user);
        final ChatWorld.Result<UserModel> info = new ChatWorld.Result<UserModel>()
        {
        };
        CommonInterface.requestUserInfo(info);
        final UserModel paid = info.await();
        // The refetched model replaces the login, so later screens see the paid level.
        BbsWorld.login(paid);
        return paid;
    }

    /**
     * The auction's bid screen as a user reaches it from the app's start: the main screen's 竞价 tab.
     */
    private BbsAuctionBidDetailActivity openFromList()
    {
        // Also kept in mMain for the tests that go on to the 我的 tab.
        final MainActivity main = mMain = BbsWorld.startApp();
        main.findViewById(R.id.view_item_bidding).performClick();
        // The auction's content text shows once the bidding list has loaded and bound its row.
        waitFor("auction listed", () ->
        {
            layout(main);
            return findText(main.getWindow().getDecorView(), "一手车，无事故") != null;
        });
        main.findViewById(R.id.view_info).performClick();
        // The info click starts the detail screen; BbsWorld.start picks up that started activity.
        final BbsAuctionBidDetailActivity detail = BbsWorld.start(BbsAuctionBidDetailActivity.class).get();
        // The start price of 1000 from releaseThroughApi shows only after the auction's data has
        // loaded, so the bid buttons act on real data.
        waitFor("detail shown", () -> "1000".equals(((TextView) detail.findViewById(R.id.tv_start_price)).getText().toString()));
        return detail;
    }

    /**
     * The main screen's 我的 tab, then its 我的竞价.
     */
    private static Activity openMyAuctions(MainActivity main)
    {
        main.findViewById(R.id.view_item_me).performClick();
        // The layout pass lets findText find the 我的竞价 row, whose parent is the clickable item.
        layout(main);
        ((View) findText(main.getWindow().getDecorView(), "我的竞价").getParent()).performClick();
        return BbsWorld.start(MyAuctionActivity.class).get();
    }

    private static void bidOneRaise(Activity detail)
    {
        // One tv_add click raises the offered price by one step of the raise price, and tv_auction
        // submits it. With start 1000 and raise 100, the offer is 1100.
        detail.findViewById(R.id.tv_add).performClick();
        detail.findViewById(R.id.tv_auction).performClick();
    }

    private static void pick(int index)
    {
        // The item index is passed as both position and id.
        final ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, index, index);
    }

    private static void pickDayAndTime(Activity activity, int field, Calendar day)
    {
        // The date dialog comes first. After it is confirmed and the main looper runs, the time
        // dialog is the latest dialog, so the two idle() calls keep the casts right.
        activity.findViewById(field).performClick();
        final DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BbsWorld.idle();
        final TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(day.get(Calendar.HOUR_OF_DAY), day.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BbsWorld.idle();
    }

    private static void type(Activity activity, int field, String text)
    {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    @Test
    public void adminReleasesAnAuctionThatShowsInHisReleases() throws Exception
    {
        // The user as the app refetches him, now an admin.
        BbsWorld.login(mSeller);
        // A fresh fetch, because grantAdmin in setUp changed only the server's record.
        final ChatWorld.Result<UserModel> admin = new ChatWorld.Result<UserModel>()
        {
        };
        CommonInterface.requestUserInfo(admin);
        BbsWorld.login(admin.await());
        // The home tab's 免费发帖, then the auction category, which only an admin may use.
        final MainActivity main = BbsWorld.startApp();
        main.findViewById(R.id.tv_free_publish).performClick();
        ((View) findText(dialogWith("选择版块").getWindow().getDecorView(), "车辆竞拍").getParent()).performClick();
        final AuctionReleaseActivity release = BbsWorld.start(AuctionReleaseActivity.class).get();
        release.findViewById(R.id.tv_type).performClick();
        // Index 0 of the type list is checked on the next line to be 明拍.
        pick(0);
        assertEquals("明拍", ((TextView) release.findViewById(R.id.tv_type)).getText().toString());
        type(release, R.id.et_title, "2019款卡罗拉");
        type(release, R.id.et_start_price, "1000");
        type(release, R.id.et_raise_price, "100");
        type(release, R.id.et_expec_price, "1500");
        release.findViewById(R.id.tv_transfer_deposit).performClick();
        // The first option of the transfer-deposit list.
        pick(0);
        type(release, R.id.et_platform_fee, "50");
        type(release, R.id.et_rate, "2");
        type(release, R.id.et_other_fee, "0");
        type(release, R.id.et_brand, "丰田卡罗拉");
        type(release, R.id.et_content, "一手车，无事故");
        final Calendar start = Calendar.getInstance();
        pickDayAndTime(release, R.id.tv_start_time, start);
        final Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 1);
        // The end is one day after the start, both picked on both dialogs.
        pickDayAndTime(release, R.id.tv_end_time, end);
        release.findViewById(R.id.ll_inspection_validity_period).performClick();
        final DatePickerDialog inspection = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so 5 is June; the server then stores "2027-06-30",
        // as asserted below.
        inspection.updateDate(2027, 5, 30);
        inspection.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BbsWorld.idle();

        release.findViewById(R.id.tv_release).performClick();
        // The release screen finishes once the server accepts the auction.
        waitFor("released", release::isFinishing);

        final Activity mine = openMyAuctions(main);
        waitFor("in my releases", () ->
        {
            layout(mine);
            return findText(mine.getWindow().getDecorView(), "2019款卡罗拉") != null;
        });
        // The first item of the list, since this test's auction is the only one released.
        final JsonObject auction = mWorld.api(mSeller, "/common/auction/queryTCarAuction", "autoStatus", "1", "pageNo", "1")
                .getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(2, auction.get("status").getAsInt());
        assertEquals("2027-06-30", auction.get("inspectionValidityPeriod").getAsString());
    }

    @Test
    public void bidderBelowTheLevelGateIsOfferedTheUpgradeWhichEndsUnpaid() throws Exception
    {
        // A new user keeps the level the server gives on creation, 1 as asserted below, and the
        // bid check treats that level as too low.
        releaseThroughApi();
        final UserModel plain = mWorld.newUser("路人甲");
        BbsWorld.login(plain);
        final BbsAuctionBidDetailActivity detail = openFromList();
        bidOneRaise(detail);

        // Bidding below the gate offers the 钻石会员 upgrade; confirming it leads on to the pay-type
        // dialog.
        dialogWith("升级钻石会员").findViewById(R.id.lib_dialogview_tv_confirm).performClick();
        dialogWith("支付宝").findViewById(R.id.ll_alipay).performClick();
        // Billing never pays in tests, so the flow ends at the cancelled-payment toast.
        waitFor("billing answered", () -> "支付已取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // The level is still 1 and no bid was recorded, so the unpaid upgrade changed nothing.
        assertEquals(1, mWorld.api(plain, "/user/userQuery").getAsJsonObject().get("level").getAsInt());
        final JsonObject auction = mWorld.api(plain, "/common/auction/queryTCarAuctionInfo",
                "id", releaseIdOf(plain), "status", "2").getAsJsonObject();
        assertEquals(0, auction.getAsJsonArray("list").size());
    }

    @Test
    public void depositIsOfferedWhileRegistrationIsOpenAndNotOnceItIsPaid() throws Exception
    {
        releaseThroughApi();
        final UserModel bidder = mWorld.newUser("买家老李");
        BbsWorld.login(bidder);
        final MainActivity main = BbsWorld.startApp();
        main.findViewById(R.id.view_item_bidding).performClick();
        waitFor("auction listed", () ->
        {
            layout(main);
            return main.findViewById(R.id.view_bbs_auction_item) != null;
        });
        // The server replacement has no registration phase: the row is bound again with its model in that status.
        final JsonObject row = mWorld.api(bidder, "/common/auction/queryTCarAuction", "autoStatus", "1", "pageNo", "1")
                .getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        // Only the local copy changes: the row is forced into status 0 so its status button offers
        // the deposit.
        row.addProperty("status", 0);
        final BbsAuctionItemView item = main.findViewById(R.id.view_bbs_auction_item);
        item.setData(new Gson().fromJson(row, BbsAuctionModel.class));
        // In this status the button opens the payment dialog.
        item.findViewById(R.id.tv_status).performClick();
        dialogWith("支付宝").findViewById(R.id.ll_alipay).performClick();
        waitFor("billing answered", () -> "支付已取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // With isPay set, the same button must open no dialog. The reset clears the earlier
        // dialogs, so getLatestDialog returns null unless a new one appears.
        row.addProperty("isPay", 1);
        item.setData(new Gson().fromJson(row, BbsAuctionModel.class));
        ShadowDialog.reset();
        item.findViewById(R.id.tv_status).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    private String releaseIdOf(UserModel viewer) throws Exception
    {
        // The id of the first listed auction, as the given viewer sees it.
        return mWorld.api(viewer, "/common/auction/queryTCarAuction", "autoStatus", "1", "pageNo", "1")
                .getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
    }

    @Test
    public void memberBidShowsInTheRecordsAndInHisBidding() throws Exception
    {
        releaseThroughApi();
        // member leaves this user logged in, so openFromList opens the screen as the bidder.
        member("买家老张");
        final BbsAuctionBidDetailActivity detail = openFromList();
        bidOneRaise(detail);

        waitFor("bid recorded", () ->
        {
            layout(detail);
            return findText(detail.getWindow().getDecorView(), "出价人：买家老张") != null;
        });
        final View record = (View) findText(detail.getWindow().getDecorView(), "出价人：买家老张").getParent();
        // One raise from the start price, 1000 + 100, shown with two decimals both in the bid
        // record and as the current price.
        assertEquals("1100.00", ((TextView) record.findViewById(R.id.tv_deal_price)).getText().toString());
        assertEquals("1100.00", ((TextView) detail.findViewById(R.id.tv_current_price)).getText().toString());

        final Activity mine = openMyAuctions(mMain);
        // The right tab of 我的竞价 lists the auctions the user bid on.
        mine.findViewById(R.id.tab_right).performClick();
        waitFor("in my bidding", () ->
        {
            layout(mine);
            return findText(mine.getWindow().getDecorView(), "2019款卡罗拉") != null;
        });
        assertEquals("1100.00", ((TextView) findText(mine.getWindow().getDecorView(), "1100.00")).getText().toString());
    }

    @Test
    public void bidBelowTheRuleIsRefused() throws Exception
    {
        final String id = releaseThroughApi();
        final UserModel first = member("买家老张");
        // The first bid of 1100 goes straight through the API, so the second bidder's screen shows
        // the auction already bid.
        mWorld.api(first, "/auction/addTCarAuctionOrder", "auctionId", id, "currentPrice", "1100");
        final UserModel second = member("买家小刘");

        // The stepper starts from the second bidder's floor, the start price; one raise is below the open rule.
        final BbsAuctionBidDetailActivity detail = openFromList();
        // Start price 1000 plus one raise is 1100, but the current price 1100 plus one raise gives
        // a floor of 1200, so the server refuses with that amount.
        bidOneRaise(detail);
        waitFor("bid refused", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("出价不能低于1200.00元"));

        final JsonObject auction = mWorld.api(second, "/common/auction/queryTCarAuctionInfo", "id", id, "status", "2")
                .getAsJsonObject();
        // Only the first bidder's bid exists, the second bidder has no price of his own, and the
        // current price stays at 1100.00.
        assertEquals(1, auction.getAsJsonArray("list").size());
        assertEquals("", auction.get("myPrice").getAsString());
        assertEquals("1100.00", auction.get("currentPrice").getAsString());
        layout(detail);
        // The refused bid never appears among the records.
        assertNull(findText(detail.getWindow().getDecorView(), "出价人：买家小刘"));
    }
}

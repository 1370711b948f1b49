/*
 * Each test starts the server replacement and clears the "config" preferences that hold the login
 * token. It seeds data by posting straight to the server through register, signIn and post, then
 * drives the screens. start and started build each screen from the intent the previous screen
 * recorded and keep its controller in mScreens, so tearDown can pause, stop and destroy every
 * screen before stopping the server. Waiting alternates between waitFor for background network
 * calls and idling the paused main looper for posted work. Server answers are read as maps from a
 * JSON envelope with data and then list, with numbers as doubles.
 */
package com.dx.fmdd;

import static com.dx.fmdd.FmddTestServer.post;
import static com.dx.fmdd.FmddTestServer.register;
import static com.dx.fmdd.FmddTestServer.signIn;
import static com.dx.fmdd.FmddTestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.dx.carmany.R;
import com.dx.carmany.activity.SplashActivity;
import com.dx.fmdd.activity.AboutUsActivity;
import com.dx.fmdd.activity.EditProfileActivity;
import com.dx.fmdd.activity.LoginActivity2;
import com.dx.fmdd.activity.MyQuestionsActivity;
import com.dx.fmdd.activity.PublicAnswerActivity;
import com.dx.fmdd.activity.PublicQuestionActivity;
import com.dx.fmdd.activity.PublishVideoActivity;
import com.dx.fmdd.activity.QuestionsDetailActivity;
import com.dx.fmdd.activity.RechargeActivity;
import com.dx.fmdd.activity.SearchActivity;
import com.dx.fmdd.activity.ShowAnswerActivity;
import com.dx.fmdd.activity.VipCenterActivity;
import com.dx.fmdd.activity.WebActivity;
import com.dx.fmdd.util.HttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One test per job of the fmdd part, against the server replacement: the app (App) starts fmdd's MainActivity from its
 * second launcher entry, and each job goes from there through the screens that open one another.
 */
@RunWith(RobolectricTestRunner.class)
public class FmddJobsTest
{
    /**
     * Request body for the first page of ten entries, used to query the recommended feed.
     */
    private static final String PAGE = "{\"pageNo\":\"1\",\"pageSize\":\"10\"}";
    /**
     * The running server, read for the SMS codes it has issued and used to grant a phone the
     * platform role.
     */
    private Server mServer;
    /**
     * Every controller built through start, in build order, so tearDown can destroy each screen a
     * test opened.
     */
    private final List<ActivityController<?>> mScreens = new ArrayList<>();

    @Before
    public void setUp()
    {
        mServer = FmddTestServer.start();
        // Clearing with commit writes at once, so no token from an earlier test can sign in the
        // screens of this one.
        SPUtils.getInstance("config").clear(true);
    }

    @After
    public void tearDown()
    {
        for (ActivityController<?> screen : mScreens)
        {
            // Screens go through pause, stop and destroy in the order they were opened, and the
            // server is stopped only after all of them.
            screen.pause().stop().destroy();
        }
        FmddTestServer.stop();
    }

    @Test
    public void secondLauncherShowsTheCategoriesAndTheRecommendedFeed() throws Exception
    {
        // register creates a user and returns a token, and addVideo puts one video in category 1,
        // so the feed has a single entry to show.
        addVideo(register("13800000010"), "折叠桌");
        MainActivity activity = launch();

        assertEquals("首页", text(activity, R.id.tab_home));
        assertEquals("我的", text(activity, R.id.tab_me));
        LinearLayout tabs = activity.findViewById(R.id.layout_category);
        // Five tabs: the fixed 推荐 first, then the categories, which come from the server.
        waitFor(() -> tabs.getChildCount() == 5);
        assertEquals("推荐", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("创意发明", ((TextView) tabs.getChildAt(1)).getText().toString());
        // The feed row exists only once the recommend request has answered.
        waitFor(() -> activity.findViewById(R.id.video_name) != null);
        assertEquals("折叠桌", text(activity, R.id.video_name));
        // The uploader is shown with an @ before the display name, which ends in the last four
        // digits of the phone.
        assertEquals("@用户0010", text(activity, R.id.user_name));
        // Nobody is signed in: no upload button.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_upload).getVisibility());
    }

    @Test
    public void searchListsTheFoundVideosAfterAnEmptySearch() throws Exception
    {
        addVideo(register("13800000010"), "折叠桌");
        MainActivity main = launch();
        click(main, R.id.btn_search);
        SearchActivity search = started(main, SearchActivity.class);
        EditText field = search.findViewById(R.id.et_search);
        // The search runs with an empty field, which only shows a prompt.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        field.setText("折叠");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.rv_list);
        // The partial word matches the one video added above.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aboutUsOpensThePrivacyPolicyThatTheServerServes() throws Exception
    {
        MainActivity main = launch();
        click(main, R.id.tab_me);
        click(main, R.id.me_about_us);
        AboutUsActivity about = started(main, AboutUsActivity.class);
        click(about, R.id.privacyPolicy);
        WebView page = started(about, WebActivity.class).findViewById(R.id.webView);
        // Robolectric's WebView loads nothing, so the url it was given is fetched with a plain
        // OkHttp client to prove the server serves the policy text there.
        try (okhttp3.Response privacy = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(shadowOf(page).getLastLoadedUrl()).build()).execute())
        {
            assertTrue(privacy.body().string().startsWith("隐私政策"));
        }
    }

    @Test
    public void registersThenLogsInWithThePasswordAndWithAnSmsCode() throws Exception
    {
        String phone = "13800000002";
        MainActivity main = launch();
        click(main, R.id.tab_me);
        click(main, R.id.btn_login);
        // The intent is kept so that receiveResult can later hand login's result back against the
        // same request.
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        LoginActivity2 login = start(LoginActivity2.class, toLogin);
        // Opening the login screen shows the policy dialog, and its positive button accepts the
        // policy.
        agreeToThePolicy();
        // The first tap on this button switches to the register form; the same button submits the
        // form further down.
        click(login, R.id.btn_register);
        type(login, R.id.et_phone, phone);
        click(login, R.id.btn_get_code);
        // The server records the last code it sent to each phone, so the test waits for one to
        // exist.
        waitFor(() -> mServer.lastSmsCode(phone) != null);
        type(login, R.id.et_code, mServer.lastSmsCode(phone));
        type(login, R.id.et_password, "secret1");
        type(login, R.id.et_confirm_password, "secret1");
        click(login, R.id.btn_register);
        // The confirm field leaves the layout when the screen returns to the login form after
        // registering.
        waitFor(() -> login.findViewById(R.id.et_confirm_password) == null);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "secret1");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        // The main screen starts over with the user.
        shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
        MainActivity again = started(main, MainActivity.class);
        me(again, phone);

        // The registration's code is kept, so the wait below can tell when a new code has been
        // sent for the code login.
        String used = mServer.lastSmsCode(phone);
        click(again, R.id.btn_logout);
        waitFor(() -> "未登录".equals(text(again, R.id.tv_user_name)));
        click(again, R.id.btn_login);
        toLogin = shadowOf(again).getNextStartedActivity();
        LoginActivity2 byCode = start(LoginActivity2.class, toLogin);
        agreeToThePolicy();
        click(byCode, R.id.btn_login_code);
        type(byCode, R.id.et_phone, phone);
        click(byCode, R.id.btn_get_code);
        // Waits for a code that differs from the one used at registration.
        waitFor(() -> !used.equals(mServer.lastSmsCode(phone)));
        type(byCode, R.id.et_code, mServer.lastSmsCode(phone));
        click(byCode, R.id.btn_login);
        waitFor(byCode::isFinishing);
        shadowOf(again).receiveResult(toLogin, shadowOf(byCode).getResultCode(), null);
        me(started(again, MainActivity.class), phone);
    }

    @Test
    public void likesAVideo() throws Exception
    {
        addVideo(register("13800000010"), "折叠桌");
        String token = signIn("13800000003");
        MainActivity activity = launch();
        // The upload button turns visible once the signed-in user has loaded, so both conditions
        // mean the feed and the user are ready before the like.
        waitFor(() -> activity.findViewById(R.id.btn_heart) != null && activity.findViewById(R.id.btn_upload).getVisibility() == View.VISIBLE);

        click(activity, R.id.btn_heart);

        // The count reads 1 straight after the click, before the server has answered.
        assertEquals("1", text(activity, R.id.tv_like));
        // JSON numbers arrive as Double, so isLike is compared with 1.0; an empty map returns null
        // and simply keeps the wait going.
        waitFor(() -> Double.valueOf(1).equals(firstVideo(token, "/api/video/index/recommend", PAGE).get("isLike")));
    }

    @Test
    public void publishesAVideo() throws Exception
    {
        String token = signIn("13800000004");
        // The file holds known bytes that are compared with the server's copy at the end.
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        Files.write(video.toPath(), "video bytes".getBytes());
        // Storage permissions are granted up front, so picking the file asks for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = launch();
        waitFor(() -> main.findViewById(R.id.btn_upload).getVisibility() == View.VISIBLE);
        click(main, R.id.btn_upload);
        // The add page over the feed, with its own upload entry.
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        // The newest fragment is the add page over the feed, and its own upload button opens the
        // publish screen.
        pages.get(pages.size() - 1).requireView().findViewById(R.id.btn_upload).performClick();
        PublishVideoActivity activity = started(main, PublishVideoActivity.class);

        click(activity, R.id.iv_photo);
        // The photo tap opens a popup whose pick button starts a picker; the result hands back the
        // file's Uri.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_pick).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // Index 0 is the first category, 创意发明, whose id 1 is used by the query below.
        pick(activity, R.id.user_category, 0);
        assertEquals("创意发明", text(activity, R.id.tv_category));
        type(activity, R.id.et_title, "折叠桌做法");
        click(activity, R.id.btn_publish);

        waitFor(activity::isFinishing);
        // The query filters on category 1 with an empty name, so the first entry is the video just
        // published.
        Map<String, Object> published = firstVideo(token, "/api/vedio/index/query",
                "{\"pageNo\":\"1\",\"pageSize\":\"10\",\"vedioName\":\"\",\"categoryId\":\"1\"}");
        assertEquals("折叠桌做法", published.get("vedioName"));
        // The stored url is relative, so it is joined to HttpUtil.baseUrl to download the upload
        // and compare its bytes.
        try (okhttp3.Response file = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(HttpUtil.baseUrl + published.get("vedioUrl")).build()).execute())
        {
            assertEquals("video bytes", file.body().string());
        }
    }

    @Test
    public void postsAQuestionAndSeesItInHisList() throws Exception
    {
        signIn("13800000005");
        MainActivity main = launch();
        me(main, "13800000005");
        click(main, R.id.me_my_questions);
        MyQuestionsActivity mine = started(main, MyQuestionsActivity.class);
        ListView listView = mine.findViewById(R.id.listView);

        shadowOf(mine).clickMenuItem(R.id.action_add);
        Intent publish = shadowOf(mine).getNextStartedActivity();
        PublicQuestionActivity ask = start(PublicQuestionActivity.class, publish);
        type(ask, R.id.et_title, "怎样申请专利");
        // Picker index 2 shows as 3 allowed answers and index 0 as 1 accepted, as the row check
        // below reads.
        pick(ask, R.id.limitNum, 2);
        pick(ask, R.id.acceptNum, 0);
        type(ask, R.id.giveIntegral, "0");
        type(ask, R.id.questionContent, "第一次申请，需要准备什么材料？");
        click(ask, R.id.btn_public_question);
        waitFor(ask::isFinishing);

        shadowOf(mine).receiveResult(publish, shadowOf(ask).getResultCode(), null);
        waitFor(() -> listView.getAdapter().getCount() == 1);
        View row = listView.getAdapter().getView(0, null, listView);
        // The row starts with a space and the 0 points typed above, followed by the title.
        assertEquals(" 0积分 怎样申请专利", ((TextView) row.findViewById(R.id.et_title)).getText().toString());
        assertEquals("可答3人/采纳1人", ((TextView) row.findViewById(R.id.limitNum)).getText().toString());
    }

    @Test
    public void aPlatformUserAnswersTwiceAndTheAskerReadsTheAnswersWhileAPlainUserMayNotAnswer() throws Exception
    {
        String asker = register("13800000012");
        // The question is posted straight to the server as the asker, so it is the only one in the
        // list.
        post(asker, "/api/vedio/question/publish", "{\"questionTitle\":\"怎样申请专利\",\"questionContent\":\"要什么材料\","
                + "\"limitNum\":\"2\",\"acceptNum\":\"1\",\"giveIntegral\":\"0\"}");
        addVideo(asker, "折叠桌");
        // The role is granted before signIn, so the session that follows belongs to a platform
        // user.
        mServer.grantAdmin("13800000013");
        signIn("13800000013");
        MainActivity main = launch();
        me(main, "13800000013");
        click(main, R.id.tab_home);
        // The question list button is tapped only once it exists on the home tab.
        waitFor(() -> main.findViewById(R.id.img_question_list) != null);
        click(main, R.id.img_question_list);
        MyQuestionsActivity all = started(main, MyQuestionsActivity.class);
        ListView listView = all.findViewById(R.id.listView);
        for (String answer : new String[]{"准备说明书", "先做检索"})
        {
            // Each round opens the first question's detail, checks that its action reads 我来解答,
            // taps it and takes the answer screen it starts.
            PublicAnswerActivity activity = started(question(all, "我来解答"), PublicAnswerActivity.class);
            click(activity, R.id.btn_public_answer);
            // Submitting with no content only shows a prompt and keeps the screen open.
            assertEquals("请输入解答内容", ShadowToast.getTextOfLatestToast());
            type(activity, R.id.answerContent, answer);
            click(activity, R.id.btn_public_answer);
            waitFor(activity::isFinishing);
        }
        // Still one question, now counting both answers.
        waitFor(() -> listView.getAdapter().getCount() == 1
                && "已有2答疑".equals(((TextView) listView.getAdapter().getView(0, null, listView).findViewById(R.id.answerNum)).getText().toString()));

        // The asker signs in on this device.
        SPUtils.getInstance("config").put("token", asker, true);
        // A fresh MainActivity reads the asker's token just stored, so it opens as the asker.
        MainActivity again = launch();
        me(again, "13800000012");
        click(again, R.id.me_my_questions);
        MyQuestionsActivity mine = started(again, MyQuestionsActivity.class);
        ShowAnswerActivity answers = started(question(mine, "查看回答"), ShowAnswerActivity.class);
        ListView answerList = answers.findViewById(R.id.listView);
        waitFor(() -> answerList.getAdapter().getCount() == 2);
        // Row 1 is the second answer in order, the one the platform user sent last.
        View row = answerList.getAdapter().getView(1, null, answerList);
        assertEquals("用户0013", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        assertEquals("先做检索", ((TextView) row.findViewById(R.id.answerContent)).getText().toString());
        // The asker is a plain user.
        question(all, "我来解答");
        // The first list screen is still open, but the token in config now belongs to the asker, a
        // plain user, so the action opens this dialog and not an answer screen.
        assertEquals("权限不足", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
    }

    @Test
    public void editsTheProfile() throws Exception
    {
        String token = signIn("13800000006");
        MainActivity main = launch();
        me(main, "13800000006");
        click(main, R.id.me_edit_profile);
        EditProfileActivity activity = started(main, EditProfileActivity.class);
        assertEquals("用户0006", text(activity, R.id.nick_name));
        // A user who has not set a sex is shown the default value.
        assertEquals("未知", text(activity, R.id.tv_user_sex));

        type(activity, R.id.nick_name, "新昵称");
        // Picker index 1 is saved as userSex 2, as the check on the server's copy below shows.
        pick(activity, R.id.tv_user_sex, 1);
        type(activity, R.id.et_user_info, "爱发明");
        click(activity, R.id.btn_save);

        waitFor(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The main screen shows the new nickname once it has reloaded the user after the save.
        waitFor(() -> "新昵称".equals(text(main, R.id.tv_user_name)));
        Map<String, Object> saved = data(post(token, "/api/vedio/user/query", null));
        assertEquals(2.0, saved.get("userSex"));
        assertEquals("爱发明", saved.get("userInfo"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the preview of the cut picture decodes a file: legacy graphics decode none
    public void changesTheAvatarToAPickedPictureThatTheCropAppCut() throws Exception
    {
        String token = signIn("13800000009");
        MainActivity main = launch();
        me(main, "13800000009");
        click(main, R.id.me_edit_profile);
        EditProfileActivity activity = started(main, EditProfileActivity.class);
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.jpg");
        try (OutputStream out = new FileOutputStream(picture))
        {
            // An 8x8 JPEG written to app storage stands as the picked picture.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        click(activity, R.id.user_img);
        // The first recorded start is the picker, answered with the picture's Uri; the screen then
        // starts the crop request.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The crop app cuts the picked picture and writes it where the request says.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(picture), crop.getData());
        // The crop request names the output file, and copying the picture there plays the crop app
        // writing its cut.
        File cut = new File(crop.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        Files.copy(picture.toPath(), cut.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        // The cut is uploaded right after the crop result, so the wait covers that request and the
        // idle runs its callback before save is tapped.
        waitFor(() -> HttpUtil.client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        click(activity, R.id.btn_save);

        waitFor(activity::isFinishing);
        String avatar = (String) data(post(token, "/api/vedio/user/query", null)).get("userImgUrl");
        try (okhttp3.Response file = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(HttpUtil.baseUrl + avatar).build()).execute())
        {
            // The server must return exactly the bytes of the cut file.
            assertArrayEquals(Files.readAllBytes(cut.toPath()), file.body().bytes());
        }
    }

    @Test
    public void aLoginEndedElsewhereSignsTheUserOutAtHisNextRequest() throws Exception
    {
        String token = signIn("13800000008");
        MainActivity main = launch();
        me(main, "13800000008");
        click(main, R.id.me_edit_profile);
        EditProfileActivity activity = started(main, EditProfileActivity.class);
        // The token is ended on the server while the app still holds it, so the save request is
        // the first to meet the ended login.
        post(token, "/api/vedio/user/cancel", null);

        click(activity, R.id.btn_save);

        // The main screen returns to its signed-out state and the stored token is emptied, while
        // the edit screen stays open.
        waitFor(() -> "未登录".equals(text(main, R.id.tv_user_name)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_login).getVisibility());
        assertEquals("", SPUtils.getInstance("config").getString("token"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void opensVipCenterAndRechargeWhichOnlyPlaceUnpaidOrders() throws Exception
    {
        String token = signIn("13800000007");
        MainActivity main = launch();
        me(main, "13800000007");

        click(main, R.id.me_vip_center);
        VipCenterActivity vip = started(main, VipCenterActivity.class);
        // The price on the button comes from the server, so the wait ends when it has loaded.
        waitFor(() -> "支付￥30 成为VIP".equals(text(vip, R.id.tv_btn_pay)));
        click(vip, R.id.btn_pay);
        // Paying before the authorization box is ticked shows only a prompt.
        waitFor(() -> "请先同意《扣款授权确认书》".equals(ShadowToast.getTextOfLatestToast()));
        ((CheckBox) vip.findViewById(R.id.checkbox)).setChecked(true);
        // Alipay is chosen as the pay method before the second pay tap.
        click(vip, R.id.btn_pay_alipay);
        click(vip, R.id.btn_pay);
        // The server's order goes to Alipay, which answers unpaid.
        waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
        // An empty expiryTime means the unpaid order did not make the user a VIP.
        assertEquals("", data(post(token, "/api/vedio/user/query", null)).get("expiryTime"));

        click(main, R.id.me_recharge);
        RechargeActivity recharge = started(main, RechargeActivity.class);
        // The conversion scale comes from the server, so the amount is typed only after it has
        // loaded.
        waitFor(() -> "1积分=0.1元".equals(text(recharge, R.id.integral_scale)));
        type(recharge, R.id.amount, "12.5");
        click(recharge, R.id.btn_recharge);
        // The flow entry appears only after the recharge request has reached the server.
        waitFor(() -> !list(data(post(token, "/api/vedio/user/integral/detail/query/1/10", null))).isEmpty());
        Map<String, Object> flow = list(data(post(token, "/api/vedio/user/integral/detail/query/1/10", null))).get(0);
        // The typed 12.5 is recorded as a flowAmt of 12500.0.
        assertEquals(12500.0, flow.get("flowAmt"));
        // Unpaid: the recharge is pending.
        assertEquals(0.0, flow.get("status"));
    }

    /** Starts fmdd's MainActivity as a launcher does, from the app's second MAIN/LAUNCHER entry. */
    private MainActivity launch()
    {
        Application app = RuntimeEnvironment.getApplication();
        // An implicit launcher query limited to this package lists every MAIN/LAUNCHER entry the
        // manifest declares.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<String> entries = new ArrayList<>();
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0))
        {
            entries.add(entry.activityInfo.name);
        }
        // Exactly two entries, splash first and fmdd's MainActivity second; any other manifest
        // fails here instead of launching the wrong screen.
        assertEquals(List.of(SplashActivity.class.getName(), MainActivity.class.getName()), entries);
        // setClassName turns the query intent into an explicit one, so start's component check
        // passes.
        return start(MainActivity.class, launcher.setClassName(app, MainActivity.class.getName()));
    }

    /** The Me tab, once it shows the signed-in user. */
    private static void me(MainActivity main, String phone) throws InterruptedException
    {
        click(main, R.id.tab_me);
        // The phone appears only after the signed-in user has loaded, so this wait is what makes
        // the Me tab ready.
        waitFor(() -> phone.equals(text(main, R.id.tv_user_phone)));
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent)
    {
        // The intent must name the expected screen, so a test that takes the wrong recorded start
        // fails here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, and the controller is kept so that tearDown can
        // destroy the screen.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        mScreens.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The screen that the given one started last. */
    private <T extends Activity> T started(Activity from, Class<T> screen)
    {
        // Idling first lets posted work record its start before the next recorded intent is taken;
        // taking it also removes it from the queue.
        shadowOf(Looper.getMainLooper()).idle();
        return start(screen, shadowOf(from).getNextStartedActivity());
    }

    /** The detail of the first question of the list, once listed, with its action (我来解答 or 查看回答) tapped. */
    private QuestionsDetailActivity question(MyQuestionsActivity list, String action) throws InterruptedException
    {
        ListView listView = list.findViewById(R.id.listView);
        waitFor(() -> listView.getAdapter().getCount() > 0);
        // The item click on position 0 goes straight to the list's listener, with no row view.
        listView.performItemClick(null, 0, 0);
        QuestionsDetailActivity detail = started(list, QuestionsDetailActivity.class);
        // The label is checked before the tap, so the test fails early when the user has the wrong
        // role for the expected action.
        assertEquals(action, text(detail, R.id.questionAction));
        click(detail, R.id.questionAction);
        return detail;
    }

    private static void addVideo(String token, String name)
    {
        // Every video uses the same relative url in category 1, the category the publish test
        // queries.
        post(token, "/api/vedio/user/vedio/add", "{\"vedioName\":\"" + name + "\",\"vedioUrl\":\"/files/none.mp4\",\"categoryId\":\"1\"}");
    }

    private static Map<String, Object> firstVideo(String token, String path, String json)
    {
        List<Map<String, Object>> videos = list(data(post(token, path, json)));
        // An empty list gives an empty map, so callers' get calls return null and waits keep going
        // rather than throwing.
        return videos.isEmpty() ? Map.of() : videos.get(0);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Map<String, Object> envelope)
    {
        return (Map<String, Object>) envelope.get("data");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> data)
    {
        return (List<Map<String, Object>>) data.get("list");
    }

    private static void agreeToThePolicy()
    {
        // The policy dialog is the latest alert shown when the login screen opens.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view, then the index-th entry of the picker it opens once the picker has entries. */
    private static void pick(Activity activity, int viewId, int index) throws InterruptedException
    {
        // The entries load from the server, so each try taps the view and checks the newest
        // dialog; a dialog with too few entries is dismissed and the tap repeated until one has
        // more than index entries.
        waitFor(() ->
        {
            click(activity, viewId);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog.getListView().getCount() > index) return true;
            dialog.dismiss();
            return false;
        });
        // The dialog that passed the check is the latest one, and tapping its entry is followed by
        // an idle so the choice is applied.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id)
    {
        // Each click is followed by an idle, so work the click posted to the main looper has run
        // before the next step.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * No idle follows: setText applies at once, and the typed values are read by the next click.
     */
    private static void type(Activity activity, int id, String text)
    {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

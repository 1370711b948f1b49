package com.dx.fmdd;

import static com.dx.fmdd.FmddTestServer.post;
import static com.dx.fmdd.FmddTestServer.register;
import static com.dx.fmdd.FmddTestServer.signIn;
import static com.dx.fmdd.FmddTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dx.carmany.R;
import com.dx.fmdd.activity.EditProfileActivity;
import com.dx.fmdd.activity.LoginActivity2;
import com.dx.fmdd.activity.MyQuestionsActivity;
import com.dx.fmdd.activity.PublicQuestionActivity;
import com.dx.fmdd.activity.PublishVideoActivity;
import com.dx.fmdd.activity.RechargeActivity;
import com.dx.fmdd.activity.VipCenterActivity;
import com.dx.fmdd.bean.UserBean;
import com.dx.fmdd.util.HttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** One test per job of the fmdd part, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class FmddJobsTest
{
    private static final String PAGE = "{\"pageNo\":\"1\",\"pageSize\":\"10\"}";
    private Server mServer;

    @Before
    public void setUp()
    {
        mServer = FmddTestServer.start();
        SPUtils.getInstance("config").clear(true);
    }

    @After
    public void tearDown()
    {
        FmddTestServer.stop();
    }

    @Test
    public void mainScreenShowsTheCategoriesAndTheRecommendedFeed() throws Exception
    {
        addVideo(register("13800000010"), "折叠桌");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("首页", text(activity, R.id.tab_home));
        assertEquals("我的", text(activity, R.id.tab_me));
        LinearLayout tabs = activity.findViewById(R.id.layout_category);
        waitFor(() -> tabs.getChildCount() == 5);
        assertEquals("推荐", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("创意发明", ((TextView) tabs.getChildAt(1)).getText().toString());
        waitFor(() -> activity.findViewById(R.id.video_name) != null);
        assertEquals("折叠桌", text(activity, R.id.video_name));
        assertEquals("@用户0010", text(activity, R.id.user_name));
        // Nobody is signed in: no upload button.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_upload).getVisibility());
    }

    @Test
    public void registersThenLogsInWithThePasswordAndWithAnSmsCode() throws Exception
    {
        String phone = "13800000002";
        ActivityController<LoginActivity2> first = Robolectric.buildActivity(LoginActivity2.class).setup();
        LoginActivity2 login = first.get();
        agreeToThePolicy();
        click(login, R.id.btn_register);
        type(login, R.id.et_phone, phone);
        click(login, R.id.btn_get_code);
        waitFor(() -> mServer.lastSmsCode(phone) != null);
        type(login, R.id.et_code, mServer.lastSmsCode(phone));
        type(login, R.id.et_password, "secret1");
        type(login, R.id.et_confirm_password, "secret1");
        click(login, R.id.btn_register);
        waitFor(() -> login.findViewById(R.id.et_confirm_password) == null);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "secret1");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        String token = SPUtils.getInstance("config").getString("token");
        assertEquals("13800000002", data(post(token, "/api/vedio/user/query", null)).get("userPhone"));
        first.destroy();

        SPUtils.getInstance("config").clear(true);
        String used = mServer.lastSmsCode(phone);
        ActivityController<LoginActivity2> second = Robolectric.buildActivity(LoginActivity2.class).setup();
        LoginActivity2 byCode = second.get();
        agreeToThePolicy();
        click(byCode, R.id.btn_login_code);
        type(byCode, R.id.et_phone, phone);
        click(byCode, R.id.btn_get_code);
        waitFor(() -> !used.equals(mServer.lastSmsCode(phone)));
        type(byCode, R.id.et_code, mServer.lastSmsCode(phone));
        click(byCode, R.id.btn_login);
        waitFor(byCode::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(byCode).getResultCode());
        token = SPUtils.getInstance("config").getString("token");
        assertEquals("13800000002", data(post(token, "/api/vedio/user/query", null)).get("userPhone"));
        second.destroy();
    }

    @Test
    public void likesAVideo() throws Exception
    {
        addVideo(register("13800000010"), "折叠桌");
        String token = signIn("13800000003");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.btn_heart) != null && activity.findViewById(R.id.btn_upload).getVisibility() == View.VISIBLE);

        click(activity, R.id.btn_heart);

        assertEquals("1", text(activity, R.id.tv_like));
        waitFor(() -> Double.valueOf(1).equals(firstVideo(token, "/api/video/index/recommend", PAGE).get("isLike")));
    }

    @Test
    public void publishesAVideo() throws Exception
    {
        String token = signIn("13800000004");
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        Files.write(video.toPath(), "video bytes".getBytes());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<PublishVideoActivity> controller = Robolectric.buildActivity(PublishVideoActivity.class).setup();
        PublishVideoActivity activity = controller.get();

        click(activity, R.id.iv_photo);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_pick).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        pick(activity, R.id.user_category, 0);
        assertEquals("创意发明", text(activity, R.id.tv_category));
        type(activity, R.id.et_title, "折叠桌做法");
        click(activity, R.id.btn_publish);

        waitFor(activity::isFinishing);
        Map<String, Object> published = firstVideo(token, "/api/vedio/index/query",
                "{\"pageNo\":\"1\",\"pageSize\":\"10\",\"vedioName\":\"\",\"categoryId\":\"1\"}");
        assertEquals("折叠桌做法", published.get("vedioName"));
        try (okhttp3.Response file = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(HttpUtil.baseUrl + published.get("vedioUrl")).build()).execute())
        {
            assertEquals("video bytes", file.body().string());
        }
        controller.destroy();
    }

    @Test
    public void postsAQuestionAndSeesItInHisList() throws Exception
    {
        signIn("13800000005");
        ActivityController<MyQuestionsActivity> list = Robolectric.buildActivity(MyQuestionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyQuestionsActivity.class).putExtra("questionType", 0)).setup();
        MyQuestionsActivity mine = list.get();
        ListView listView = mine.findViewById(R.id.listView);
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(mine).clickMenuItem(R.id.action_add);
        Intent publish = shadowOf(mine).getNextStartedActivity();
        ActivityController<PublicQuestionActivity> form = Robolectric.buildActivity(PublicQuestionActivity.class, publish).setup();
        PublicQuestionActivity ask = form.get();
        type(ask, R.id.et_title, "怎样申请专利");
        pick(ask, R.id.limitNum, 2);
        pick(ask, R.id.acceptNum, 0);
        type(ask, R.id.giveIntegral, "0");
        type(ask, R.id.questionContent, "第一次申请，需要准备什么材料？");
        click(ask, R.id.btn_public_question);
        waitFor(ask::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
        form.destroy();

        shadowOf(mine).receiveResult(publish, Activity.RESULT_OK, null);
        waitFor(() -> listView.getAdapter().getCount() == 1);
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals(" 0积分 怎样申请专利", ((TextView) row.findViewById(R.id.et_title)).getText().toString());
        assertEquals("可答3人/采纳1人", ((TextView) row.findViewById(R.id.limitNum)).getText().toString());
        list.destroy();
    }

    @Test
    public void editsTheProfile() throws Exception
    {
        String token = signIn("13800000006");
        UserBean user = new UserBean("用户0006", "13800000006", 2, 0, "", "", 1, "", "0", "");
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class).putExtra("user", user)).setup().get();
        assertEquals("未知", text(activity, R.id.tv_user_sex));

        type(activity, R.id.nick_name, "新昵称");
        pick(activity, R.id.tv_user_sex, 1);
        type(activity, R.id.et_user_info, "爱发明");
        click(activity, R.id.btn_save);

        waitFor(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> saved = data(post(token, "/api/vedio/user/query", null));
        assertEquals("新昵称", saved.get("userName"));
        assertEquals(2.0, saved.get("userSex"));
        assertEquals("爱发明", saved.get("userInfo"));
    }

    @Test
    public void opensVipCenterAndRechargeWhichOnlyPlaceUnpaidOrders() throws Exception
    {
        String token = signIn("13800000007");

        ActivityController<VipCenterActivity> vipController = Robolectric.buildActivity(VipCenterActivity.class).setup();
        VipCenterActivity vip = vipController.get();
        waitFor(() -> "支付￥30 成为VIP".equals(text(vip, R.id.tv_btn_pay)));
        click(vip, R.id.btn_pay);
        waitFor(() -> "请先同意《扣款授权确认书》".equals(ShadowToast.getTextOfLatestToast()));
        ((CheckBox) vip.findViewById(R.id.checkbox)).setChecked(true);
        click(vip, R.id.btn_pay_alipay);
        click(vip, R.id.btn_pay);
        // The server's order goes to Alipay, which answers unpaid.
        waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", data(post(token, "/api/vedio/user/query", null)).get("expiryTime"));
        vipController.destroy();

        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        waitFor(() -> "1积分=0.1元".equals(text(recharge, R.id.integral_scale)));
        type(recharge, R.id.amount, "12.5");
        click(recharge, R.id.btn_recharge);
        waitFor(() -> !list(data(post(token, "/api/vedio/user/integral/detail/query/1/10", null))).isEmpty());
        Map<String, Object> flow = list(data(post(token, "/api/vedio/user/integral/detail/query/1/10", null))).get(0);
        assertEquals(12500.0, flow.get("flowAmt"));
        // Unpaid: the recharge is pending.
        assertEquals(0.0, flow.get("status"));
    }

    private static void addVideo(String token, String name)
    {
        post(token, "/api/vedio/user/vedio/add", "{\"vedioName\":\"" + name + "\",\"vedioUrl\":\"/files/none.mp4\",\"categoryId\":\"1\"}");
    }

    private static Map<String, Object> firstVideo(String token, String path, String json)
    {
        List<Map<String, Object>> videos = list(data(post(token, path, json)));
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
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view, then the index-th entry of the picker it opens once the picker has entries. */
    private static void pick(Activity activity, int viewId, int index) throws InterruptedException
    {
        waitFor(() ->
        {
            click(activity, viewId);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog.getListView().getCount() > index) return true;
            dialog.dismiss();
            return false;
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id)
    {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text)
    {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

package com.dx.fmdd;

import static com.dx.fmdd.FmddTestServer.ROUTES;
import static com.dx.fmdd.FmddTestServer.fail;
import static com.dx.fmdd.FmddTestServer.json;
import static com.dx.fmdd.FmddTestServer.ok;
import static com.dx.fmdd.FmddTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One test per job of the fmdd part, against routes that keep what was posted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class FmddJobsTest
{
    private static final String VIDEO = "{\"indexVedioId\":\"1\",\"vedioName\":\"折叠桌\",\"vedioUrl\":\"/files/1.mp4\","
            + "\"userName\":\"小王\",\"uploadTime\":\"2024-05-01\",\"likeNum\":2,\"isLike\":0}";
    private static final String USER = "{\"userName\":\"小李\",\"userPhone\":\"13800000001\",\"userLevel\":1,\"userSex\":1,"
            + "\"regionName\":\"\",\"userInfo\":\"\",\"isUploadPermission\":1,\"userImgUrl\":\"/img/a.png\",\"userIntegral\":\"100\","
            + "\"expiryTime\":\"\"}";
    /** The JSON bodies posted, by path. */
    private final Map<String, List<Map<String, Object>>> mPosted = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception
    {
        FmddTestServer.start();
        SPUtils.getInstance("config").clear(true);
        ROUTES.put("/api/vedio/category/query", (p, b) -> ok("{\"list\":[{\"categoryId\":\"7\",\"categoryName\":\"发明\"}]}"));
        ROUTES.put("/api/video/index/recommend", (p, b) -> ok("{\"list\":[" + VIDEO + "]}"));
    }

    @Test
    public void mainScreenShowsTheCategoriesAndTheRecommendedFeed() throws Exception
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("首页", text(activity, R.id.tab_home));
        assertEquals("我的", text(activity, R.id.tab_me));
        LinearLayout tabs = activity.findViewById(R.id.layout_category);
        waitFor(() -> tabs.getChildCount() == 2);
        assertEquals("推荐", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("发明", ((TextView) tabs.getChildAt(1)).getText().toString());
        waitFor(() -> activity.findViewById(R.id.video_name) != null);
        assertEquals("折叠桌", text(activity, R.id.video_name));
        assertEquals("@小王", text(activity, R.id.user_name));
        // Nobody is signed in: no upload button.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_upload).getVisibility());
    }

    @Test
    public void registersThenLogsInWithThePasswordAndWithAnSmsCode() throws Exception
    {
        Map<String, String> codes = new ConcurrentHashMap<>();
        Map<String, String> passwords = new ConcurrentHashMap<>();
        ROUTES.put("/api/vedio/userRegister/get/code/", (p, b) ->
        {
            codes.put(p.substring(p.lastIndexOf('/') + 1), String.valueOf(1000 + new Random().nextInt(9000)));
            return ok("null");
        });
        ROUTES.put("/api/vedio/user/register", (p, b) ->
        {
            Map<String, Object> r = json(b);
            if (!r.get("code").equals(codes.get(r.get("userPhone")))) return fail("验证码错误");
            passwords.put((String) r.get("userPhone"), (String) r.get("password"));
            return ok("null");
        });
        ROUTES.put("/api/vedio/user/login", (p, b) ->
        {
            Map<String, Object> r = json(b);
            String phone = (String) r.get("userPhone");
            boolean good = r.containsKey("password") ? r.get("password").equals(passwords.get(phone)) : r.get("code").equals(codes.get(phone));
            return good ? ok("{\"token\":\"tok-" + phone + "\"}") : fail("密码错误");
        });
        String phone = "13800000001";

        ActivityController<LoginActivity2> first = Robolectric.buildActivity(LoginActivity2.class).setup();
        LoginActivity2 login = first.get();
        agreeToThePolicy();
        click(login, R.id.btn_register);
        type(login, R.id.et_phone, phone);
        click(login, R.id.btn_get_code);
        waitFor(() -> codes.containsKey(phone));
        type(login, R.id.et_code, codes.get(phone));
        type(login, R.id.et_password, "secret1");
        type(login, R.id.et_confirm_password, "secret1");
        click(login, R.id.btn_register);
        waitFor(() -> login.findViewById(R.id.et_confirm_password) == null);
        assertEquals("secret1", passwords.get(phone));
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "secret1");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("tok-" + phone, SPUtils.getInstance("config").getString("token"));
        first.destroy();

        SPUtils.getInstance("config").clear(true);
        codes.clear();
        ActivityController<LoginActivity2> second = Robolectric.buildActivity(LoginActivity2.class).setup();
        LoginActivity2 byCode = second.get();
        agreeToThePolicy();
        click(byCode, R.id.btn_login_code);
        type(byCode, R.id.et_phone, phone);
        click(byCode, R.id.btn_get_code);
        waitFor(() -> codes.containsKey(phone));
        type(byCode, R.id.et_code, codes.get(phone));
        click(byCode, R.id.btn_login);
        waitFor(byCode::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(byCode).getResultCode());
        assertEquals("tok-" + phone, SPUtils.getInstance("config").getString("token"));
        second.destroy();
    }

    @Test
    public void likesAVideo() throws Exception
    {
        signIn();
        record("/api/vedio/index/recordLike", "null");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.btn_heart) != null && activity.findViewById(R.id.btn_upload).getVisibility() == View.VISIBLE);

        click(activity, R.id.btn_heart);

        assertEquals("3", text(activity, R.id.tv_like));
        waitFor(() -> mPosted.containsKey("/api/vedio/index/recordLike"));
        assertEquals("1", mPosted.get("/api/vedio/index/recordLike").get(0).get("indexVedioId"));
    }

    @Test
    public void publishesAVideo() throws Exception
    {
        signIn();
        List<String> uploads = new CopyOnWriteArrayList<>();
        ROUTES.put("/api/vedio/user/file/upload", (p, b) ->
        {
            Matcher m = Pattern.compile("filename=\"([^\"]+)\"").matcher(b);
            m.find();
            uploads.add(b);
            return ok("[\"/files/" + m.group(1) + "\"]");
        });
        record("/api/vedio/user/vedio/add", "null");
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
        assertEquals("发明", text(activity, R.id.tv_category));
        type(activity, R.id.et_title, "折叠桌做法");
        click(activity, R.id.btn_publish);

        waitFor(activity::isFinishing);
        assertTrue(uploads.get(0).contains("video bytes"));
        Map<String, Object> added = mPosted.get("/api/vedio/user/vedio/add").get(0);
        assertEquals("折叠桌做法", added.get("vedioName"));
        assertEquals("/files/clip.mp4", added.get("vedioUrl"));
        assertEquals("7", added.get("categoryId"));
        controller.destroy();
    }

    @Test
    public void postsAQuestionAndSeesItInHisList() throws Exception
    {
        signIn();
        List<String> questions = new CopyOnWriteArrayList<>();
        ROUTES.put("/api/vedio/user/question/query/", (p, b) -> ok("{\"list\":" + questions + "}"));
        ROUTES.put("/api/vedio/question/publish", (p, b) ->
        {
            Map<String, Object> q = json(b);
            q.put("userQuestionId", "q" + questions.size());
            q.put("answerNum", 0);
            questions.add(new com.google.gson.Gson().toJson(q));
            return ok("{}");
        });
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
        type(ask, R.id.giveIntegral, "10");
        type(ask, R.id.questionContent, "第一次申请，需要准备什么材料？");
        click(ask, R.id.btn_public_question);
        waitFor(ask::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
        form.destroy();

        shadowOf(mine).receiveResult(publish, Activity.RESULT_OK, null);
        waitFor(() -> listView.getAdapter().getCount() == 1);
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals(" 10积分 怎样申请专利", ((TextView) row.findViewById(R.id.et_title)).getText().toString());
        assertEquals("可答3人/采纳1人", ((TextView) row.findViewById(R.id.limitNum)).getText().toString());
        list.destroy();
    }

    @Test
    public void editsTheProfile() throws Exception
    {
        signIn();
        record("/api/vedio/user/update", "{}");
        UserBean user = new UserBean("小李", "13800000001", 1, 1, "", "", 1, "/img/a.png", "100", "");
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class).putExtra("user", user)).setup().get();
        assertEquals("男", text(activity, R.id.tv_user_sex));

        type(activity, R.id.nick_name, "新昵称");
        pick(activity, R.id.tv_user_sex, 1);
        type(activity, R.id.et_user_info, "爱发明");
        click(activity, R.id.btn_save);

        waitFor(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> update = mPosted.get("/api/vedio/user/update").get(0);
        assertEquals("新昵称", update.get("userName"));
        assertEquals("2", update.get("userSex"));
        assertEquals("爱发明", update.get("userInfo"));
        assertEquals("/img/a.png", update.get("userImgUrl"));
    }

    @Test
    public void opensVipCenterAndRechargeWhichOnlyPlaceUnpaidOrders() throws Exception
    {
        signIn();
        ROUTES.put("/api/vedio/user/vip/config", (p, b) -> ok("{\"list\":[{\"rechargeConfigId\":\"c1\",\"monthNum\":\"1\","
                + "\"monthNumAmt\":\"30\",\"oldMonthNumAmt\":\"45\"},{\"rechargeConfigId\":\"c12\",\"monthNum\":\"12\","
                + "\"monthNumAmt\":\"300.00\",\"oldMonthNumAmt\":\"540\"}]}"));
        record("/api/vedio/user/recharge/vip", "{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"order1\","
                + "\"packagevalue\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1\",\"sign\":\"s1\"}");
        ROUTES.put("/api/vedio/integral/scale/query", (p, b) -> ok("{\"scale\":0.1}"));

        ActivityController<VipCenterActivity> vipController = Robolectric.buildActivity(VipCenterActivity.class).setup();
        VipCenterActivity vip = vipController.get();
        waitFor(() -> "支付￥30 成为VIP".equals(text(vip, R.id.tv_btn_pay)));
        click(vip, R.id.btn_pay);
        waitFor(() -> "请先同意《扣款授权确认书》".equals(ShadowToast.getTextOfLatestToast()));
        ((CheckBox) vip.findViewById(R.id.checkbox)).setChecked(true);
        click(vip, R.id.btn_pay);
        waitFor(() -> mPosted.containsKey("/api/vedio/user/recharge/vip"));
        Map<String, Object> order = mPosted.get("/api/vedio/user/recharge/vip").get(0);
        assertEquals("c1", order.get("configId"));
        assertEquals(1.0, order.get("payType"));
        vipController.destroy();

        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        waitFor(() -> "1积分=0.1元".equals(text(recharge, R.id.integral_scale)));
        type(recharge, R.id.amount, "12.5");
        click(recharge, R.id.btn_recharge);
        waitFor(() -> mPosted.get("/api/vedio/user/recharge/vip").size() == 2);
        assertEquals(12500.0, mPosted.get("/api/vedio/user/recharge/vip").get(1).get("amt"));
    }

    /** A signed-in user: the token and level that login and the user query keep, and the user query itself. */
    private void signIn()
    {
        SPUtils.getInstance("config").put("token", "tok-13800000001", true);
        SPUtils.getInstance("config").put("userLevel", 1, true);
        ROUTES.put("/api/vedio/user/query", (p, b) -> ok(USER));
    }

    /** Routes path to keep each JSON body posted and answer data. */
    private void record(String path, String data)
    {
        ROUTES.put(path, (p, b) ->
        {
            mPosted.computeIfAbsent(p, k -> new CopyOnWriteArrayList<>()).add(json(b));
            return ok(data);
        });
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

/*
 * Drives the account screens under Robolectric with AppScreens. Each test gets a fresh AppScreens,
 * whose Server the app reaches over loopback, and a new mobile number. Tests either walk the
 * screens end to end through fillRegister and refusedLogin, or make the account straight on the
 * server with ChatWorld. Afterwards they check the stored UserModel, SmackAccount and the toasts.
 * Every step that waits on a request goes through waitFor, which runs the main looper until its
 * condition holds, so assertions follow the answer. tearDown logs out a stored user and stops the
 * server.
 */
package com.dx.carmany.activity;

import static com.dx.carmany.activity.AppScreens.click;
import static com.dx.carmany.activity.AppScreens.clickInDialog;
import static com.dx.carmany.activity.AppScreens.start;
import static com.dx.carmany.activity.AppScreens.started;
import static com.dx.carmany.activity.AppScreens.toast;
import static com.dx.carmany.activity.AppScreens.type;
import static com.dx.carmany.activity.AppScreens.waitFor;
import static com.dx.carmany.module.chat.ChatWorld.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.app.AppSettings;
import com.dx.carmany.module.chat.ChatWorld;
import com.dx.carmany.module.chat.manager.MessageRemindManager;
import com.dx.carmany.module.common.dialog.PaymentDialog;
import com.dx.carmany.module.common.user.SmackAccount;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.smack.core.SmackManager;
import com.sd.lib.switchbutton.FSwitchButton;
import com.sd.lib.title.FTitle;
import com.yanzhenjie.album.app.AlbumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.UnaryOperator;

import server.Server;
import server.XmppAccounts;

/**
 * Register, log in, edit one's info, reset the password, certify, set the message remind and log out through the
 * screens, against the server replacement; and the inputs these screens or the server refuse.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest
{
    private AppScreens mScreens;
    private String mMobile;

    @Before
    public void setUp()
    {
        mScreens = new AppScreens();
        // A new mobile for each test keeps each test's account apart from the others on the
        // server.
        mMobile = ChatWorld.newMobile();
    }

    @After
    public void tearDown()
    {
        mScreens.close();
    }

    /**
     * Login → register with the SMS code the server printed → user name → registered and logged in.
     */
    private RegisterCompleteActivity fillRegister(UnaryOperator<String> code, String password)
    {
        final LoginActivity login = start(LoginActivity.class).get();
        click(login.findViewById(R.id.tv_register));
        final RegisterActivity register = started(RegisterActivity.class).get();
        type(register, R.id.et_mobile, mMobile);
        final TextView sendCode = register.findViewById(R.id.tv_send_code);
        click(sendCode);
        // Waits until the send button is disabled, the sign that its countdown started; the code
        // is read from the server only after that.
        waitFor("code sent", () -> !sendCode.isEnabled());
        // The button's label then counts seconds and so ends with "s".
        assertTrue(sendCode.getText().toString().endsWith("s"));
        // The code the server recorded for this mobile goes through the caller's UnaryOperator:
        // identity types it as sent, while a changed code tests the refusal.
        type(register, R.id.et_code, code.apply(mScreens.server.lastSmsCode(mMobile)));
        type(register, R.id.et_password, password);
        ((CheckBox) register.findViewById(R.id.cb_agree)).setChecked(true);
        click(register.findViewById(R.id.tv_register));
        // started waits until the register screen has started the next one, and consumes that
        // Intent.
        final RegisterCompleteActivity complete = started(RegisterCompleteActivity.class).get();
        type(complete, R.id.et_name, "小张");
        // Returns right after the last click; each caller waits for the outcome it expects, a
        // login or a refusal toast.
        click(complete.findViewById(R.id.tv_register));
        return complete;
    }

    @Test
    public void registerWithTheSmsCodeLogsIn()
    {
        final RegisterCompleteActivity complete = fillRegister(sent -> sent, PASSWORD);
        // A non-null UserModelDao.query means the app stored a logged-in user.
        waitFor("logged in", () -> UserModelDao.query() != null);
        final UserModel user = UserModelDao.query();
        assertEquals(mMobile, user.getMobile());
        assertEquals("小张", user.getUserName());
        // The chat account is the mobile number itself.
        assertEquals(mMobile, SmackAccount.get().getAccount());
        waitFor("register screens closed", complete::isFinishing);
    }

    @Test
    public void wrongSmsCodeIsRefused()
    {
        // The sent code is rotated by one character and "1" is appended, e.g. "123456" becomes
        // "2345611"; being one character longer, it can never equal the code sent.
        final RegisterCompleteActivity complete = fillRegister(sent -> sent.substring(1) + sent.charAt(0) + "1", PASSWORD);
        // busy turns false once the progress dialog is gone, that is, once the server answered.
        waitFor("answer", () -> !AppScreens.busy(complete));
        // The toast is passed as the assertion message, so a mismatch shows what was toasted.
        assertTrue(toast(), toast().startsWith("验证码错误"));
        assertNull(UserModelDao.query());
        // The complete screen stays open for another try.
        assertFalse(complete.isFinishing());
        // the server did not register the mobile: a login is refused
        assertEquals("该手机号未注册", refusedLogin(mMobile, PASSWORD));
    }

    @Test
    public void shortPasswordIsRefused()
    {
        // A five-character password, typed along the same register path as a valid one.
        final RegisterCompleteActivity complete = fillRegister(sent -> sent, "12345");
        waitFor("answer", () -> !AppScreens.busy(complete));
        assertTrue(toast(), toast().startsWith("密码至少6位"));
        assertNull(UserModelDao.query());
        assertFalse(complete.isFinishing());
        // A login with the same mobile then reports it unregistered, so nothing was created on the
        // server.
        assertEquals("该手机号未注册", refusedLogin(mMobile, "12345"));
    }

    @Test
    public void emptyMobileIsRefusedBeforeAnyRequest()
    {
        final LoginActivity login = start(LoginActivity.class).get();
        type(login, R.id.et_password, PASSWORD);
        click(login.findViewById(R.id.tv_login));
        // The refusal is the app's own string resource.
        assertEquals(login.getString(R.string.tips_mobile_is_empty), toast());
        // No progress dialog is showing, so no request went out.
        assertFalse(AppScreens.busy(login));
    }

    /**
     * Types the mobile and password into the login screen; the server's refusal (toasted as "msg(code)"), or null
     * when logged in.
     */
    private String refusedLogin(String mobile, String password)
    {
        final LoginActivity login = start(LoginActivity.class).get();
        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_password, password);
        click(login.findViewById(R.id.tv_login));
        waitFor("answer", () -> !AppScreens.busy(login));
        // A stored user means the login went through, and the login screen must then have
        // finished.
        if (UserModelDao.query() != null)
        {
            assertTrue(login.isFinishing());
            return null;
        }
        assertFalse(login.isFinishing());
        // Keeps the message before the code, e.g. a toast "wrong(2)" gives "wrong"; a toast
        // without '(' makes substring throw and fails the test.
        return toast().substring(0, toast().indexOf('('));
    }

    @Test
    public void wrongPasswordIsRefused()
    {
        // The account is made straight on the server, skipping the register screens.
        ChatWorld.register(mScreens.server, mMobile, "小张");
        assertEquals("密码错误", refusedLogin(mMobile, "wrong-password"));
        assertNull(UserModelDao.query());
        // After a refused try, the right password still logs in; null means logged in.
        assertNull(refusedLogin(mMobile, PASSWORD));
        assertEquals(mMobile, UserModelDao.query().getMobile());
    }

    @Test
    public void editedInfoIsSavedAndQueriedBack() throws Exception
    {
        ChatWorld.register(mScreens.server, mMobile, "小张");
        assertNull(refusedLogin(mMobile, PASSWORD));

        // Written to external storage so the album screen can list it.
        final File photo = AppScreens.photo("head.png");
        final MyInfoActivity info = start(MyInfoActivity.class).get();
        assertEquals("小张", ((TextView) info.findViewById(R.id.et_name)).getText().toString());
        click(info.findViewById(R.id.ll_head));
        final AlbumActivity album = started(AlbumActivity.class).get();
        // Album items are found by their content description, which holds the file path.
        waitFor("album lists the photo", () -> ChatWorld.findByDescription(album.getWindow().getDecorView(), photo.getPath()) != null);
        click(ChatWorld.findByDescription(album.getWindow().getDecorView(), photo.getPath()));
        // The album finishing means the photo was picked and handed back to the info screen.
        waitFor("picked", album::isFinishing);
        // The progress dialog closing marks the end of the head upload.
        waitFor("uploaded", () -> !AppScreens.busy(info));

        type(info, R.id.et_name, "张三");
        type(info, R.id.et_address, "杭州市西湖区");
        click(info.findViewById(R.id.ll_gender));
        // The gender row opens a dialog; the female option clicked there shows on the screen at
        // once.
        clickInDialog(R.id.ll_female);
        assertEquals("女", ((TextView) info.findViewById(R.id.tv_gender)).getText().toString());
        // The title's right item saves the info.
        click(((FTitle) info.findViewById(R.id.view_title)).getItemRight());

        // saved, then queried back from the server into the stored user
        waitFor("saved", info::isFinishing);
        final UserModel user = UserModelDao.query();
        assertEquals("张三", user.getUserName());
        // The female choice is stored as gender 0.
        assertEquals(0, user.getGender());
        assertEquals("杭州市西湖区", user.getAddr());
        // The head image URL points at this test's server port, so the upload went there and its
        // URL was stored with the user.
        assertTrue(user.getImgUrl(), user.getImgUrl().startsWith("http://127.0.0.1:" + mScreens.server.getPort() + "/"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode()
    {
        // Gives the Server chat accounts so the chat login can be checked at the end; close sets
        // them back to null.
        Server.setAccounts(new XmppAccounts("127.0.0.1", AppSettings.xmppPort(5222), XmppAccounts.DOMAIN));
        ChatWorld.register(mScreens.server, mMobile, "小张");
        final LoginActivity login = start(LoginActivity.class).get();
        click(login.findViewById(R.id.tv_forget_password));
        final ForgetPasswordActivity forget = started(ForgetPasswordActivity.class).get();
        type(forget, R.id.et_mobile, mMobile);
        final TextView sendCode = forget.findViewById(R.id.tv_send_code);
        click(sendCode);
        waitFor("code sent", () -> !sendCode.isEnabled());
        // The code the server recorded for the reset SMS.
        type(forget, R.id.et_code, mScreens.server.lastSmsCode(mMobile));
        type(forget, R.id.et_password, "newpass654321");
        click(forget.findViewById(R.id.tv_submit));
        // The screen finishes once the reset succeeded.
        waitFor("reset", forget::isFinishing);

        // The old password is now refused.
        assertEquals("密码错误", refusedLogin(mMobile, PASSWORD));
        assertNull(refusedLogin(mMobile, "newpass654321"));
        // The login with the new password also reaches the chat server.
        waitFor("chat server login", () -> SmackManager.getInstance().isLogin());
    }

    @Test
    public void personalCertificationPassesAndLocksTheCenter()
    {
        ChatWorld.register(mScreens.server, mMobile, "小张");
        // Logs in through ChatWorld rather than the login screen.
        ChatWorld.login(mMobile);
        // The controller is kept so the center can be paused and resumed below.
        final ActivityController<CertCenterActivity> controller = start(CertCenterActivity.class);
        final CertCenterActivity center = controller.get();
        click(center.findViewById(R.id.cv_personal));
        final CertPersonalActivity personal = started(CertPersonalActivity.class).get();
        type(personal, R.id.et_name, "张三");
        type(personal, R.id.et_no, "330106199001011234");
        type(personal, R.id.et_address, "杭州市西湖区");
        type(personal, R.id.et_business, "二手车买卖");
        click(personal.findViewById(R.id.tv_cert));
        waitFor("certified", personal::isFinishing);

        // After the personal certification, the stored user has type 1 and authStatus 1.
        assertEquals(1, UserModelDao.query().getType());
        assertEquals(1, UserModelDao.query().getAuthStatus());
        // Pausing and resuming the center makes it show the certification state again; the checks
        // below read that refreshed view.
        controller.pause().resume();
        assertEquals(center.getString(R.string.cert_pass), ((TextView) center.findViewById(R.id.tv_personal)).getText().toString());
        // Both the personal and the enterprise cards are disabled once certified.
        assertFalse(center.findViewById(R.id.cv_personal).isEnabled());
        assertFalse(center.findViewById(R.id.cv_enterprise).isEnabled());
    }

    @Test
    public void logoutFromTheSettingsForgetsTheUser()
    {
        ChatWorld.register(mScreens.server, mMobile, "小张");
        ChatWorld.login(mMobile);
        final SettingActivity setting = start(SettingActivity.class).get();
        click(setting.findViewById(R.id.tv_login_out));
        // The logout is confirmed in a dialog.
        clickInDialog(R.id.tv_confirm);
        waitFor("logged out", setting::isFinishing);
        // Both the stored user and the chat account are gone.
        assertNull(UserModelDao.query());
        assertNull(SmackAccount.get());
    }

    @Test
    public void messageRemindSwitchIsSavedAndShownAgain()
    {
        // No login is needed here, and the sound switch starts on.
        final FSwitchButton sound = start(MessageRemindActivity.class).get().findViewById(R.id.sb_sound);
        assertTrue(sound.isChecked());
        // The click writes the new value to MessageRemindManager at once.
        click(sound);
        assertFalse(MessageRemindManager.getInstance().isSound());
        // A freshly started screen reads the saved value and shows the switch off.
        assertFalse(((FSwitchButton) start(MessageRemindActivity.class).get().findViewById(R.id.sb_sound)).isChecked());
    }

    @Test
    public void vipRechargeReachesThePaymentAndStaysUnpaid()
    {
        ChatWorld.register(mScreens.server, mMobile, "小张");
        ChatWorld.login(mMobile);
        final SVipRechargeActivity vip = start(SVipRechargeActivity.class).get();
        final ListView plans = vip.findViewById(R.id.lv_content);
        // The server offers two plans, and the list fills once they arrive.
        waitFor("plans", () -> plans.getAdapter().getCount() == 2);
        // getView builds row 0 from the adapter outside the list, and that row's recharge button
        // is clicked.
        click(plans.getAdapter().getView(0, null, plans).findViewById(R.id.tv_recharge));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        clickInDialog(R.id.ll_alipay);
        // The payment comes back cancelled and shows the pay_cancel toast.
        waitFor("unpaid", () -> vip.getString(R.string.pay_cancel).equals(toast()));
        // The level stays at 1, as nothing was paid.
        assertEquals(1, UserModelDao.query().getLevel());
    }
}

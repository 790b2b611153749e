/*
 * Drives the account screens end to end under Robolectric. Each test builds activities, types and
 * clicks through TestSupport, then checks the latest toast, whether the screen is finishing, the
 * next started intent, or the user saved in shared preferences. setUp calls TestSupport.useBackend
 * before every test. Tests that need an account register a new phone number through UserManager's
 * own calls, so accounts from different tests do not share a number.
 */
package com.calrera.funv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrera.funv.activity.InviteCodeActivity;
import com.calrera.funv.activity.OrderActivity;
import com.calrera.funv.activity.VipCenterActivity;
import com.calrera.funv.activity.app.ForgetPwdActivity;
import com.calrera.funv.activity.app.LoginActivity;
import com.calrera.funv.activity.app.MainActivity;
import com.calrera.funv.activity.app.RegisterActivity;
import com.calrera.funv.activity.user.AboutUsActivity;
import com.calrera.funv.activity.user.MyCodeActivity;
import com.calrera.funv.activity.user.UserInfoActivity;
import com.calrera.funv.entity.RegistData;
import com.calrera.funv.entity.response.BaseResponse;
import com.calrera.funv.network.BaseHttpManager;
import com.calrera.funv.network.UserManager;
import com.calrera.funv.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, reset, and the screens of the mine tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Grows by one on each newPhone call and is added to the time-based part of the number.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();
    /**
     * Drops both results. Used where a call's outcome is read some other way, such as the code
     * that sendCode sends, which smsCode supplies.
     */
    private final BaseHttpManager.BaseCallListener ignore = new BaseHttpManager.BaseCallListener() {
        @Override
        public void onSuccess(BaseResponse pResponse) {
        }

        @Override
        public void onFail(BaseResponse pResponse) {
        }
    };

    @Before
    public void setUp() {
        TestSupport.useBackend();
    }

    /** A phone number no other test uses. */
    private static String newPhone() {
        // Builds 139 followed by the padded suffix. nanoTime mod 100000000 gives at most eight
        // digits, the counter is added, and %08d pads with zeros, so 1234 plus 1 gives
        // 13900001235. A sum that reaches 100000000 gives nine digits.
        return "139" + String.format("%08d", System.nanoTime() % 100000000 + PHONES.incrementAndGet());
    }

    private static void waitForToast(String text) {
        // Used where the toast follows a network reply. Checks made locally by the screen are
        // asserted right away instead.
        TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Registers phone with password through the app's own calls. */
    private void registered(String phone, String password) {
        // A bare activity, built only to give UserManager a context.
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        // smsCode is given the phone and the action that requests a code, and returns the code
        // that the registration below must use.
        String code = TestSupport.smsCode(phone, () -> UserManager.sendCode(context, phone, ignore));
        // Stays 0 while waiting, becomes 1 on success and 2 on failure. Only 1 ends the wait, so a
        // refused registration never satisfies the condition.
        AtomicInteger done = new AtomicInteger();
        UserManager.regist(context, phone, password, code, new BaseHttpManager.BaseCallListener() {
            @Override
            public void onSuccess(BaseResponse pResponse) {
                done.set(1);
            }

            @Override
            public void onFail(BaseResponse pResponse) {
                done.set(2);
            }
        });
        TestSupport.waitUntil(() -> done.get() == 1);
    }

    /**
     * Saves a user with only the phone set, without any backend call. Screens built afterwards
     * find it as the current user.
     */
    private static RegistData loggedIn(Activity context, String phone) {
        RegistData user = new RegistData();
        user.phone = phone;
        SharedPreferencesUtil.saveUser(context, user);
        return user;
    }

    @Test
    public void registerNeedsAPhoneAndTheSentCode() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Seven digits, too short to be accepted. The request is refused before any network call,
        // so the toast is checked at once.
        TestSupport.type(register, R.id.phone, "1380000");
        TestSupport.click(register, R.id.get_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        String phone = newPhone();
        TestSupport.type(register, R.id.phone, phone);
        // The click is the action smsCode runs, and the code it returns is the one entered further
        // down.
        String code = TestSupport.smsCode(phone, () -> TestSupport.click(register, R.id.get_code));
        waitForToast("验证码已发送");
        // After an accepted request, the button shows a countdown that ends with the resend
        // suffix.
        assertTrue(((TextView) register.findViewById(R.id.get_code)).getText().toString().endsWith("秒后重发"));
        TestSupport.type(register, R.id.psw_et, "secret1");
        // Picks a six-digit code that differs from the real one (111111 if the real code is
        // 000000, otherwise 000000), so the wrong-code toast is certain.
        TestSupport.type(register, R.id.code, code.equals("000000") ? "111111" : "000000");
        TestSupport.click(register, R.id.btn_register);
        waitForToast("验证码错误");
        TestSupport.type(register, R.id.code, code);
        TestSupport.click(register, R.id.btn_register);
        waitForToast("注册成功，请登录");
        // A successful registration finishes the screen.
        assertTrue(register.isFinishing());
    }

    @Test
    public void loginChecksThePasswordOrTheSentCodeAndSavesTheUser() {
        String phone = newPhone();
        registered(phone, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A short number is refused locally. Next, a valid phone with an empty password is refused
        // before any request is made.
        TestSupport.type(login, R.id.et_phone, "1390000");
        TestSupport.click(login, R.id.btn_login);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        TestSupport.type(login, R.id.et_phone, phone);
        TestSupport.click(login, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        TestSupport.type(login, R.id.et_psw, "wrong1");
        TestSupport.click(login, R.id.btn_login);
        waitForToast("密码错误");
        TestSupport.type(login, R.id.et_psw, "secret1");
        TestSupport.click(login, R.id.btn_login);
        // A successful password login finishes the screen, starts MainActivity and saves a user
        // with this phone.
        TestSupport.waitUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertEquals(phone, SharedPreferencesUtil.getUser(login).phone);

        SharedPreferencesUtil.logout(login);
        LoginActivity byCode = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches the screen to code login, where et_psw takes the SMS code instead of a
        // password.
        TestSupport.click(byCode, R.id.ll_code_login_style);
        TestSupport.type(byCode, R.id.et_phone, "1390000");
        TestSupport.click(byCode, R.id.tv_get_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        TextView getCode = byCode.findViewById(R.id.tv_get_code);
        // The refused request must leave the get-code button enabled, unlike the accepted request
        // below.
        assertTrue(getCode.isEnabled());
        TestSupport.type(byCode, R.id.et_phone, phone);
        String code = TestSupport.smsCode(phone, () -> TestSupport.click(byCode, R.id.tv_get_code));
        waitForToast("验证码已发送");
        // An accepted request disables the button and starts the countdown at 60 seconds.
        assertEquals("60秒后重发", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        TestSupport.type(byCode, R.id.et_psw, code.equals("000000") ? "111111" : "000000");
        TestSupport.click(byCode, R.id.btn_login);
        // A wrong code gives the same toast as a wrong password.
        waitForToast("密码错误");
        TestSupport.type(byCode, R.id.et_psw, code);
        TestSupport.click(byCode, R.id.btn_login);
        TestSupport.waitUntil(byCode::isFinishing);
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertEquals(phone, SharedPreferencesUtil.getUser(byCode).phone);
    }

    @Test
    public void resetSetsANewPasswordWithTheCode() {
        String phone = newPhone();
        registered(phone, "secret1");
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // Clicking reset with the phone field still empty gives the same toast as a short number.
        TestSupport.click(forget, R.id.find_psw);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        TestSupport.type(forget, R.id.phone, phone);
        String code = TestSupport.smsCode(phone, () -> TestSupport.click(forget, R.id.get_code));
        waitForToast("验证码已发送");
        TestSupport.type(forget, R.id.code, code);
        // Five characters are refused before any request; the seven-character password typed next
        // is accepted.
        TestSupport.type(forget, R.id.psw_et, "12345");
        TestSupport.click(forget, R.id.find_psw);
        assertEquals("密码不能少于六位", ShadowToast.getTextOfLatestToast());
        TestSupport.type(forget, R.id.psw_et, "newpass");
        TestSupport.click(forget, R.id.find_psw);
        waitForToast("密码重置成功，请重新登录");
        // A successful reset opens LoginActivity, and logging in with the new password must then
        // finish the login screen.
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        registeredLogin(phone, "newpass");
    }

    /**
     * Logs in through the login screen and waits for it to finish. If the password is refused, the
     * condition is never met.
     */
    private void registeredLogin(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.type(login, R.id.et_phone, phone);
        TestSupport.type(login, R.id.et_psw, password);
        TestSupport.click(login, R.id.btn_login);
        TestSupport.waitUntil(login::isFinishing);
    }

    @Test
    public void mineTabShowsTheUserAndLogoutForgetsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no saved user, tv_phone shows the placeholder text.
        assertEquals("未知用户", ((TextView) main.findViewById(R.id.tv_phone)).getText().toString());
        // The saved user only affects screens built afterwards, which is why MainActivity is built
        // a second time.
        loggedIn(main, "13900000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("13900000001", ((TextView) main.findViewById(R.id.tv_phone)).getText().toString());
        TestSupport.click(main, R.id.tv_about);
        AboutUsActivity about = TestSupport.open(TestSupport.nextStarted());
        assertEquals("版本  1.2.9", ((TextView) about.findViewById(R.id.version_code)).getText().toString());
        TestSupport.click(about, R.id.login_out);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming the logout dialog must start LoginActivity with FLAG_ACTIVITY_CLEAR_TOP as
        // its only flag, and remove the saved "user" preference.
        TestSupport.click(confirm.findViewById(R.id.yes));
        Intent login = TestSupport.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags());
        assertNull(SharedPreferencesUtil.getString(about, "user"));
    }

    @Test
    public void activationCodeIsRefusedByTheLicenceServer() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        // Saves a user before the screen is built, so it opens for a logged-in account.
        loggedIn(context, newPhone());
        InviteCodeActivity invite = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        // An empty code is refused locally. A non-empty code is sent and refused, and the screen
        // stays open.
        TestSupport.click(invite, R.id.btn_activate_code);
        assertEquals("激活码不能为空哟~", ShadowToast.getTextOfLatestToast());
        TestSupport.type(invite, R.id.et_activate_code, "ABCD-1234");
        TestSupport.click(invite, R.id.btn_activate_code);
        waitForToast("激活码无效");
        assertFalse(invite.isFinishing());
    }

    @Test
    public void vipCenterOrdersAndMyCodeShowTheirContent() {
        VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        TestSupport.click(vip, R.id.btn_open_vip);
        // Opening VIP only shows a toast; the back button finishes the screen.
        assertEquals("小程序支付", ShadowToast.getTextOfLatestToast());
        TestSupport.click(vip, R.id.tv_back);
        assertTrue(vip.isFinishing());

        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // Checked right after setup, with no wait, so the two orders must be in place as soon as
        // the screen is created.
        assertEquals(2, ((RecyclerView) orders.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // The serial number is saved before MyCodeActivity is built, so the screen shows it when
        // it is created.
        FszyApplication.saveSerialNum("SN-42");
        MyCodeActivity myCode = Robolectric.buildActivity(MyCodeActivity.class).setup().get();
        assertEquals("SN-42", ((TextView) myCode.findViewById(R.id.code_tx)).getText().toString());
        assertEquals("永久", ((TextView) myCode.findViewById(R.id.activite_time_tx)).getText().toString());
    }

    @Test
    public void editNameReturnsTheNewName() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("name", "old");
        UserInfoActivity edit = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        // Input made only of spaces counts as empty.
        TestSupport.type(edit, R.id.name_et, "  ");
        TestSupport.click(edit, R.id.right_tx);
        assertEquals("名字不能为空！", ShadowToast.getTextOfLatestToast());
        // The name is trimmed before it is returned: the spaces around it are gone, and the result
        // code is 321.
        TestSupport.type(edit, R.id.name_et, " 新名字 ");
        TestSupport.click(edit, R.id.right_tx);
        assertEquals(321, shadowOf(edit).getResultCode());
        assertEquals("新名字", shadowOf(edit).getResultIntent().getStringExtra("newname"));
    }
}

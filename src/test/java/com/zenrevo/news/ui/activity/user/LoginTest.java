package com.zenrevo.news.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrevo.news.R;
import com.zenrevo.news.manager.AppManager;
import com.zenrevo.news.ui.activity.MainActivity;
import com.zenrevo.packlib.SharedPreferencesMgr;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.State;

/** Logging in from the "mine" tab by SMS code, by password and with WeChat, each behind the slide captcha. */
public class LoginTest extends UserTest {

    /** The main screen's "mine" tab, which sends a visitor to the login screen. */
    LoginActivity openLogin() throws Exception {
        MainActivity main = startApp();
        tap(main, R.id.tvMine);
        return open(main, LoginActivity.class);
    }

    @Test
    public void smsCodeLogin() throws Exception {
        LoginActivity login = openLogin();
        String phone = "13800001001";
        type(login, R.id.et_phone, phone);
        tap(login, R.id.cdv_doGetVerify);
        slide(true);
        waitFor(() -> st.smsCode(phone) != null);
        toast("验证码已发送");
        assertEquals("59S", text(login, R.id.cdv_doGetVerify));

        type(login, R.id.et_verify, st.smsCode(phone));
        tap(login, R.id.tv_doVerifyLogin);
        waitFor(login::isFinishing);
        State.User u = st.byPhone(phone);
        assertEquals(u.token, SharedPreferencesMgr.getString("Token", ""));
        assertEquals("" + u.id, SharedPreferencesMgr.getString("UserID", ""));
    }

    /** A banned account's appeal that can't be sent shows why, in the appeal result. */
    @Test
    public void bannedLoginAppealThatFailsShowsTheError() throws Exception {
        String phone = "13800001006";
        State.User user = signUp(phone);
        SharedPreferencesMgr.saveString("Token", "");
        LoginActivity login = openLogin();
        synchronized (st) {
            st.banned.add("" + user.id);
        }
        type(login, R.id.et_phone, phone);
        tap(login, R.id.cdv_doGetVerify);
        slide(true);
        toast("验证码已发送");
        type(login, R.id.et_verify, st.smsCode(phone));
        tap(login, R.id.tv_doVerifyLogin);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvWornMsg) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDo).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.tvTextInof)).setText("误封，请核实");
        ((EditText) reason.findViewById(R.id.tvContactInfo)).setText(phone);
        synchronized (st) {
            st.down.add(Backend.API);
        }
        reason.findViewById(R.id.tvDo).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != reason);
        String title = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvWornTitle)).getText().toString();
        assertTrue(title, title.contains("503"));
    }

    @Test
    public void phoneChecksAgreementAndWrongCode() throws Exception {
        LoginActivity login = openLogin();
        tap(login, R.id.cdv_doGetVerify);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "1380000");
        tap(login, R.id.cdv_doGetVerify);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        String phone = "13800001004";
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_verify, "000000");
        tap(login, R.id.tv_doAgreeProtocol);
        tap(login, R.id.tv_doVerifyLogin);
        assertEquals("请阅读并同意《用户协议》", ShadowToast.getTextOfLatestToast());
        tap(login, R.id.tv_doAgreeProtocol);
        tap(login, R.id.tv_doVerifyLogin);
        toast("验证码错误");
        assertFalse(login.isFinishing());
        assertNull(st.byPhone(phone));
    }

    @Test
    public void fiveCaptchaMissesEndTheTry() throws Exception {
        LoginActivity login = openLogin();
        String phone = "13800001005";
        type(login, R.id.et_phone, phone);
        tap(login, R.id.cdv_doGetVerify);
        Dialog captcha = ShadowDialog.getLatestDialog();
        for (int i = 1; i < 5; i++) {
            slide(false);
            assertEquals("验证失败，请重试", ShadowToast.getTextOfLatestToast());
            assertTrue(captcha.isShowing());
        }
        slide(false);
        assertEquals("您已连续错误多次，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(captcha.isShowing());
        waitFor(() -> st.reports("login_error").stream().anyMatch(r -> "5".equals(r.get("error_times"))));
        assertNull(st.smsCode(phone));
    }

    @Test
    public void passwordLogin() throws Exception {
        String phone = "13800001002";
        signUp(phone).password = "pass123";
        SharedPreferencesMgr.saveString("Token", "");
        LoginActivity login = openLogin();
        tap(login, R.id.tv_passwordLogin);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_passwordLoginPart).getVisibility());
        type(login, R.id.et_password_phone, "130555566");
        type(login, R.id.et_password, "pass123");
        tap(login, R.id.tv_doPasswordLogin);
        slide(true);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_password_phone, phone);
        type(login, R.id.et_password, "pass12");
        tap(login, R.id.tv_doPasswordLogin);
        slide(true);
        toast("手机号或密码错误");

        type(login, R.id.et_password, "pass123");
        tap(login, R.id.tv_doPasswordLogin);
        slide(true);
        waitFor(login::isFinishing);
        assertEquals(st.byPhone(phone).token, SharedPreferencesMgr.getString("Token", ""));
    }

    @Test
    public void weChatLogin() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "wx-login");
        LoginActivity login = openLogin();
        tap(login, R.id.tv_weChatLogin);
        tap(login, R.id.tv_doAgreeProtocol);
        tap(login, R.id.tv_doWeChatLogin);
        assertEquals("请阅读并同意《用户协议》", ShadowToast.getTextOfLatestToast());
        tap(login, R.id.tv_doAgreeProtocol);
        tap(login, R.id.tv_doWeChatLogin);
        slide(true);
        waitFor(login::isFinishing);
        State.User u = st.user(SharedPreferencesMgr.getString("Token", ""));
        assertFalse(u.openid.isEmpty());
        assertEquals(u.nickname, AppManager.mUserInfo.nickname);
    }
}

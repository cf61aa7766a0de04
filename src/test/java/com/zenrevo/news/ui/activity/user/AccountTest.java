package com.zenrevo.news.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.webkit.WebView;
import android.widget.PopupWindow;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenrevo.news.R;
import com.zenrevo.news.manager.AppManager;
import com.zenrevo.news.ui.activity.MainActivity;
import com.zenrevo.news.ui.activity.WebActivity;
import com.zenrevo.news.wigdet.web.JsToAndroid;
import com.zenrevo.packlib.SharedPreferencesMgr;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.State;

/** A forgotten password, binding a phone, binding and unbinding WeChat, logging out. */
public class AccountTest extends UserTest {
    MainActivity main;

    /** A user signed up with the phone, now bound to the given phone and WeChat id (either may be empty), on the settings screen. */
    SettingActivity settings(String signUp, String phone, String openid) throws Exception {
        State.User u = signUp(signUp);
        synchronized (st) {
            u.phone = phone;
            u.openid = openid;
        }
        main = startApp();
        tap(main, R.id.tvMine);
        tap(main, R.id.miv_setting);
        return open(main, SettingActivity.class);
    }

    @Test
    public void forgottenPassword() throws Exception {
        String phone = "13800002001";
        signUp(phone);
        SharedPreferencesMgr.saveString("Token", "");
        main = startApp();
        tap(main, R.id.tvMine);
        LoginActivity login = open(main, LoginActivity.class);
        tap(login, R.id.tv_forgetPwd);
        FindPwdActivity find = open(login, FindPwdActivity.class);
        type(find, R.id.et_phone, phone);
        tap(find, R.id.cdv_doGetVerify);
        toast("验证码已发送");
        type(find, R.id.et_verify, st.smsCode(phone));
        tap(find, R.id.tv_next);
        SettingPwdActivity set = open(find, SettingPwdActivity.class);
        type(set, R.id.et_password, "secret9");
        type(set, R.id.et_rePassword, "secret8");
        tap(set, R.id.tv_finish);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(set, R.id.et_rePassword, "secret9");
        tap(set, R.id.tv_finish);
        toast("密码设置成功");
        assertTrue(set.isFinishing());
        assertEquals("secret9", st.byPhone(phone).password);
        shadowOf(find).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), null);
        assertTrue(find.isFinishing());
    }

    @Test
    public void bindPhoneAfterWeChat() throws Exception {
        SettingActivity settings = settings("13900002002", "", "o-2002");
        assertEquals("去绑定", text(settings, R.id.tv_bindPhone));
        tap(settings, R.id.ll_weChat);
        assertEquals("您还没有绑定手机号哦!", ShadowToast.getTextOfLatestToast());
        tap(settings, R.id.ll_phone);
        SettingPhoneActivity bind = open(settings, SettingPhoneActivity.class);
        String phone = "13800002002";
        type(bind, R.id.et_phone, phone);
        tap(bind, R.id.cdv_doGetVerify);
        toast("验证码已发送");
        type(bind, R.id.et_verify, "111111".equals(st.smsCode(phone)) ? "222222" : "111111");
        tap(bind, R.id.tv_Bind);
        toast("验证码错误");
        type(bind, R.id.et_verify, st.smsCode(phone));
        tap(bind, R.id.tv_Bind);
        waitFor(bind::isFinishing);
        assertEquals(phone, st.user(SharedPreferencesMgr.getString("Token", "")).phone);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(settings);
        assertEquals(phone, text(settings, R.id.tv_bindPhone));
    }

    @Test
    public void bindWeChat() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "wx-bind");
        SettingActivity settings = settings("13800002003", "13800002003", "");
        assertEquals("去绑定", text(settings, R.id.tv_bindWeChat));
        tap(settings, R.id.ll_phone);
        assertEquals("您还没有绑定微信哦!", ShadowToast.getTextOfLatestToast());
        synchronized (st) {
            st.down.add(Backend.API);
        }
        tap(settings, R.id.ll_weChat);
        toast("retrofit2.adapter.rxjava2.HttpException: HTTP 503 Service Unavailable");
        assertEquals("去绑定", text(settings, R.id.tv_bindWeChat));
        networkBack();
        tap(settings, R.id.ll_weChat);
        toast("绑定成功");
        waitFor(() -> "已绑定".equals(text(settings, R.id.tv_bindWeChat)));
        assertFalse(st.byPhone("13800002003").openid.isEmpty());
    }

    @Test
    public void bindWeChatFromAPage() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "wx-page");
        signUp("13800002007");
        main = startApp();
        tap(main, R.id.tvMine);
        tap(main, R.id.tv_wallet);
        WebView web = open(main, WebActivity.class).findViewById(R.id.mWebView);
        ((JsToAndroid) shadowOf(web).getJavascriptInterface("ajapi")).navBindWeChat();
        idle();
        tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_doBind);
        waitFor(() -> shadowOf(web).getReloadInvocations() > 0);
        assertEquals(st.byPhone("13800002007").openid, AppManager.mUserInfo.wechat_id);
        assertFalse(AppManager.mUserInfo.wechat_id.isEmpty());
    }

    @Test
    public void unbindWeChat() throws Exception {
        SettingActivity settings = settings("13800002005", "13800002005", "o-2005");
        assertEquals("已绑定", text(settings, R.id.tv_bindWeChat));
        tap(settings, R.id.ll_weChat);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        tapIn(pop.getContentView(), com.xgkd.xw.R.id.tv_confirm);
        toast("解绑成功");
        waitFor(() -> "去绑定".equals(text(settings, R.id.tv_bindWeChat)));
        assertEquals("", st.byPhone("13800002005").openid);
        assertFalse(pop.isShowing());
    }

    @Test
    public void logOut() throws Exception {
        SettingActivity settings = settings("13800002006", "13800002006", "");
        tap(settings, R.id.tv_exitLogin);
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        assertEquals("", SharedPreferencesMgr.getString("Token", "x"));
        assertNull(AppManager.mUserInfo);
        tap(main, R.id.tvMine);
        open(main, LoginActivity.class);
    }
}

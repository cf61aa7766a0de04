package com.zenrevo.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;

import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.InterativeCallBack;
import com.zenrevo.interaction.Launcher.Launcher;
import com.zenrevo.interaction.interative.BaseInfo.UserInfo;
import com.zenrevo.interaction.interative.BaseInfo.entity.UserEntity;
import com.zenrevo.news.manager.AppManager;
import com.zenrevo.news.ui.activity.MainActivity;
import com.zenrevo.news.ui.activity.WebActivity;
import com.zenrevo.news.ui.activity.user.SettingActivity;
import com.zenrevo.news.wigdet.web.JsToAndroid;

import java.util.Map;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

/** The screens a user taps through to reach web pages, settings, downloads and the scanner. */
public abstract class UserPathTest extends AppTest {

    /** FileProvider keeps its roots from the first call; each test has its own storage directory. */
    @Before
    public void freshFileRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void signOut() {
        AppManager.mUserInfo = null;
    }

    /** The main screen, signed in with this phone: token, user and the user's ad config, as the login screen leaves them. */
    protected MainActivity signedIn(String phone) throws Exception {
        MainActivity main = startApp();
        login(phone);
        Object[] done = new Object[2];
        UserInfo.getUserInfo(new InterativeCallBack<UserEntity>() {
            public void onCompelete(UserEntity e) { done[0] = AppManager.mUserInfo = e.data; }
            public void onResult(String s) { }
            public void onError(String s) { }
        });
        waitFor(() -> done[0] != null);
        Launcher.getAdvConfig(AppManager.mUserInfo.id, new BoolenCallBack() {
            public void onCompelete(boolean ok) { done[1] = ok; }
            public void onResult(String s) { }
            public void onError(String s) { }
        });
        waitFor(() -> done[1] != null);
        return main;
    }

    /** The main screen's centre icon: the event page in the app's web screen. */
    protected WebActivity centrePage(MainActivity main) throws InterruptedException {
        tap(main, R.id.ivCenter);
        return open(main, WebActivity.class);
    }

    /** Signed in, through the "我的" tab to the settings screen. */
    protected SettingActivity settings(String phone) throws Exception {
        MainActivity main = signedIn(phone);
        tap(main, R.id.tvMine);
        tap(main, R.id.miv_setting);
        return open(main, SettingActivity.class);
    }

    /** What a page's script reaches as window.ajapi. */
    protected static JsToAndroid bridge(Activity page, int webView) {
        return (JsToAndroid) shadowOf((WebView) page.findViewById(webView)).getJavascriptInterface("ajapi");
    }

    /** Waits for an activity start that matches, passing over the others. */
    protected Intent started(Predicate<Intent> match) throws InterruptedException {
        Intent[] got = new Intent[1];
        waitFor(() -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                if (match.test(i)) {
                    got[0] = i;
                    return true;
                }
            }
            return false;
        });
        return got[0];
    }

    protected static boolean startedClass(Intent i, Class<?> type) {
        return i.getComponent() != null && i.getComponent().getClassName().equals(type.getName());
    }
}

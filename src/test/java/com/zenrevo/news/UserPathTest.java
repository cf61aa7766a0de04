package com.zenrevo.news;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.zenrevo.news.ui.activity.MainActivity;
import com.zenrevo.news.ui.activity.WebActivity;
import com.zenrevo.news.ui.activity.user.SettingActivity;

import java.util.Map;
import java.util.function.Predicate;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

/** The screens a user taps through to reach web pages, settings, downloads and the scanner. */
public abstract class UserPathTest extends TaskAppTest {

    /** FileProvider keeps its roots from the first call; each test has its own storage directory. */
    @Before
    public void freshFileRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** The main screen's centre icon: the event page in the app's web screen. */
    protected WebActivity centrePage(MainActivity main) throws InterruptedException {
        tap(main, R.id.ivCenter);
        return open(main, WebActivity.class);
    }

    /** Signed in earlier, the app opened, then through the "我的" tab to the settings screen. */
    protected SettingActivity settings(String phone) throws Exception {
        signedIn(phone);
        MainActivity main = startApp();
        tap(main, R.id.tvMine);
        tap(main, R.id.miv_setting);
        return open(main, SettingActivity.class);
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

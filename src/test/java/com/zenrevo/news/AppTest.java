package com.zenrevo.news;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrevo.interaction.BaseEntity;
import com.zenrevo.interaction.InterativeCallBack;
import com.zenrevo.interaction.interative.BaseInfo.UserInfo;
import com.zenrevo.interaction.interative.BaseInfo.entity.UserEntity;
import com.zenrevo.news.ui.activity.MainActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;
import server.State;

/** UI job tests: the backend replacement, the app started as a user starts it, and what a user does on screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected State st;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        st = Backend.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    /** The launcher icon: the manifest's launcher activity, walked until it opens the main screen. */
    @SuppressWarnings("unchecked")
    protected MainActivity startApp() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity start = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        return open(start, MainActivity.class);
    }

    /** Waits for {@code from} to start an activity of the given class, and brings it up. */
    protected <T extends Activity> T open(Activity from, Class<T> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertTrue("expected " + type.getName() + ", got " + next[0].getComponent(),
                next[0].getComponent().getClassName().equals(type.getName()));
        T activity = Robolectric.buildActivity(type, next[0]).setup().get();
        idle();
        return activity;
    }

    /** Logs a user in through the app's own SMS-code login facade, as the login screen does. */
    protected State.User login(String phone) throws InterruptedException {
        Object[] done = new Object[1];
        UserInfo.getCheckCode(phone, BaseEntity.class, callback(done));
        waitFor(() -> done[0] != null);
        done[0] = null;
        UserInfo.PhoneValidateLogin(phone, st.smsCode(phone), UserEntity.class, callback(done));
        waitFor(() -> done[0] != null);
        return st.byPhone(phone);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static InterativeCallBack callback(Object[] done) {
        return new InterativeCallBack() {
            public void onError(String error) { done[0] = "error " + error; }
            public void onResult(String resultJson) { }
            public void onCompelete(Object o) { done[0] = o; }
        };
    }

    protected static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (30 s at most). */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean met = done.getAsBoolean();
        for (int i = 0; i < 1200 && !met; i++) {
            idle();
            met = done.getAsBoolean();
        }
        assertTrue("waited in vain", met);
    }

    /** Taps the view of the given id in the activity. */
    protected static void tap(Activity activity, int id) throws InterruptedException {
        View v = activity.findViewById(id);
        assertNotNull("no view " + id, v);
        assertTrue(v.performClick());
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first visible text view under root whose text is the given one. */
    protected static View find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

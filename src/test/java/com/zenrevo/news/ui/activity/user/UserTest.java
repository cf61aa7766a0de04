package com.zenrevo.news.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.luozm.captcha.Captcha;
import com.umeng.commonsdk.utils.UMUtils;
import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.Launcher.Launcher;
import com.zenrevo.news.AppTest;
import com.zenrevo.news.R;
import com.zenrevo.news.manager.AppManager;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** Account job tests: each starts with no user in memory; helpers to type, read toasts and pass the slide captcha. */
public abstract class UserTest extends AppTest {

    @Before
    public void noUserYet() {
        AppManager.mUserInfo = null;
    }

    @After
    public void networkBack() {
        synchronized (st) {
            st.down.clear();
        }
    }

    /** A user signed up by SMS code through the facades, which need the launch config the launcher loads. */
    protected State.User signUp(String phone) throws Exception {
        SharedPreferencesMgr.saveString("Channel", UMUtils.getChannelByXML(app));
        SharedPreferencesMgr.saveString("Version", "3.0.0");
        Object[] done = new Object[1];
        Launcher.GetConfigIni(new BoolenCallBack() {
            public void onCompelete(boolean ok) { done[0] = ok; }
            public void onError(String error) { done[0] = error; }
            public void onResult(String result) { }
        });
        waitFor(() -> done[0] != null);
        return login(phone);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void tapIn(View root, int id) throws InterruptedException {
        assertTrue(root.findViewById(id).performClick());
        idle();
    }

    static void toast(String text) throws InterruptedException {
        for (int i = 0; i < 400 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) idle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Looks at the captcha and drags its slider onto the gap (or lets go at the start). */
    static void slide(boolean onGap) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View decor = dialog.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        Captcha captcha = dialog.findViewById(R.id.scvContent);
        View puzzle = (View) get(captcha, "puzzle");
        SeekBar bar = (SeekBar) get(captcha, "seekBar");
        int travel = puzzle.getWidth() - (int) get(puzzle, "blockSize");
        int progress = onGap ? Math.round((int) get(puzzle, "holeX") * 1000f / travel) : 0;
        float x = bar.getPaddingLeft() + progress / 1000f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, action == MotionEvent.ACTION_DOWN ? bar.getPaddingLeft() : x, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}

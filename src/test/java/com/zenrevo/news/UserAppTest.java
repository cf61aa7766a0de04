package com.zenrevo.news;

import android.os.Environment;

import com.zenrevo.news.manager.AppManager;
import com.zenrevo.news.ui.activity.MainActivity;
import com.zenrevo.news.wigdet.readred.CircleProView;
import com.zenrevo.news.wigdet.readred.CusDragView;

import java.io.File;

import org.junit.Before;

import server.State;

/** Job tests in a fresh process: a guest, or a user who logged in on an earlier run and opens the app again. */
public abstract class UserAppTest extends AppTest {
    protected State.User user;

    @Before
    public void freshProcess() {
        AppManager.mUserInfo = null;
        Constant.CAT_LIST.clear();
        CusDragView.Companion.getReadMap().clear();
        CusDragView.Companion.setEnd(false);
        CusDragView.Companion.setNowTime(0);
        CusDragView.Companion.setStartTime(-1);
        CircleProView.Companion.setCurrentValue(0f);
    }

    protected MainActivity startAs(String phone) throws Exception {
        startApp();
        user = login(phone);
        return restartApp();
    }

    /** The app started again, in a new process. */
    protected MainActivity restartApp() throws Exception {
        Constant.CAT_LIST.clear();
        // the launcher's second install marker has a fixed device path (/data/data/...) that the host lacks
        new File(Environment.getExternalStorageDirectory(), "com.qq/lbkd.int").delete();
        return startApp();
    }
}

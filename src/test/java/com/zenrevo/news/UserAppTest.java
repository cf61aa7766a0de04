package com.zenrevo.news;

import com.zenrevo.news.ui.activity.MainActivity;
import com.zenrevo.news.wigdet.readred.CircleProView;
import com.zenrevo.news.wigdet.readred.CusDragView;

import org.junit.Before;

import server.State;

/** News reading tests: the app as a new process starts it, for a guest or for a user who logged in on an earlier run. */
public abstract class UserAppTest extends TaskAppTest {
    protected State.User user;

    /** The channel list and the reading timer's shared state as a new process has them. */
    @Before
    public void readerAtRest() {
        Constant.CAT_LIST.clear();
        CusDragView.Companion.getReadMap().clear();
        CusDragView.Companion.setEnd(false);
        CusDragView.Companion.setNowTime(0);
        CusDragView.Companion.setStartTime(-1);
        CircleProView.Companion.setCurrentValue(0f);
    }

    protected MainActivity startAs(String phone) throws Exception {
        user = signedIn(phone);
        return startApp();
    }
}

package com.zenrevo.news;

import static org.junit.Assert.assertEquals;

import com.zenrevo.news.ui.activity.MainActivity;

import org.junit.Test;

/** The launcher icon opens the launch screen, which loads the config and goes on to the main screen. */
public class StartTest extends AppTest {

    @Test
    public void launcherLoadsConfigAndOpensMain() throws Exception {
        MainActivity main = startApp();
        assertEquals("视频", text(main, R.id.tvSelected));
    }
}

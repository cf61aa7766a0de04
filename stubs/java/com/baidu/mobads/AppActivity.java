/*
 * Stand-in for the Baidu ad SDK: the landing page settings (the stand-in opens no landing page, so the
 * colour theme is ignored).
 */
package com.baidu.mobads;

public class AppActivity {

    public static void setActionBarColorTheme(ActionBarColorTheme theme) {
    }

    public enum ActionBarColorTheme {
        ACTION_BAR_WHITE_THEME
    }
}

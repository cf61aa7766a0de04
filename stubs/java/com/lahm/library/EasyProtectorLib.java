/*
 * Working replacement for EasyProtector's com.lahm.library.EasyProtectorLib (not served by a
 * registry here): the root and Xposed checks the app reports to its server.
 */
package com.lahm.library;

import android.os.Build;

import java.io.File;

public class EasyProtectorLib {

    private static final String[] SU_PATHS = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
            "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/", "/su/bin/"};

    /** An su binary on one of the usual paths, or a build signed with test keys. */
    public static boolean checkIsRoot() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) return true;
        for (String dir : SU_PATHS) {
            if (new File(dir + "su").exists()) return true;
        }
        return false;
    }

    /** Xposed classes loadable, or Xposed frames in the current stack. */
    public static boolean checkIsXposedExist() {
        try {
            Class.forName("de.robv.android.xposed.XposedHelpers", false, ClassLoader.getSystemClassLoader());
            return true;
        } catch (Throwable ignored) {
        }
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if (element.getClassName().startsWith("de.robv.android.xposed.")) return true;
        }
        return false;
    }
}

/*
 * Working replacement for EasyProtector's com.lahm.library.VirtualApkCheckUtil (not served by a
 * registry here): the multi-instance ("app clone") check from the process list.
 */
package com.lahm.library;

import android.os.Process;

import java.io.FileInputStream;
import java.io.InputStream;

public class VirtualApkCheckUtil {

    private static final VirtualApkCheckUtil INSTANCE = new VirtualApkCheckUtil();

    private VirtualApkCheckUtil() {
    }

    public static VirtualApkCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    /**
     * A clone host runs several apps under its own uid: true when `ps` lists a process of this
     * uid that is not a process of this app (nor the ps/sh run for the check).
     */
    public boolean checkByHasSameUid(VirtualCheckCallback callback) {
        String self = processName();
        String ps = CommandUtil.getSingleInstance().exec("ps");
        if (self == null || ps == null) return false;
        int uid = Process.myUid();
        String user = "u" + (uid / 100000) + "_a" + (uid % 100000 - 10000);
        String pkg = self.split(":")[0];
        for (String line : ps.split("\n")) {
            String[] cols = line.trim().split("\\s+");
            if (cols.length < 2 || !cols[0].equals(user)) continue;
            String name = cols[cols.length - 1];
            if (name.startsWith(pkg) || name.equals("ps") || name.equals("sh")) continue;
            return true;
        }
        return false;
    }

    private static String processName() {
        try (InputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int end = 0;
            while (end < n && buf[end] != 0) end++;
            return n > 0 ? new String(buf, 0, end).trim() : null;
        } catch (Exception e) {
            return null;
        }
    }
}

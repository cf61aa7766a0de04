/*
 * Stand-in for the Umeng common SDK: reads the channel from the manifest's UMENG_CHANNEL application
 * meta-data (null when there is none).
 */
package com.umeng.commonsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class UMUtils {

    public static String getChannelByXML(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
            return channel == null ? null : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

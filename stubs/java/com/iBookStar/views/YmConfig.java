/*
 * Stand-in for the iBookStar (Yuemeng) novel reader SDK: keeps the user id, and instead of its own
 * reader openReader opens the link's url parameter in the app's web view (com.mr.ad.WebADActivity,
 * "url" extra), or in a viewer of the system when the app has none. init(Context) gives it the
 * application to start them from.
 */
package com.iBookStar.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class YmConfig {

    private static Context context;
    private static String outUserId;

    public static void init(Context context) {
        YmConfig.context = context.getApplicationContext();
    }

    public static void setOutUserId(String userId) {
        outUserId = userId;
    }

    public static void openReader(String deepLink) {
        String url = Uri.parse(deepLink).getQueryParameter("url");
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent().setClassName(context, "com.mr.ad.WebADActivity").putExtra("url", url);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

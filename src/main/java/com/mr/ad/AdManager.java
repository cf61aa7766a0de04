/*
 * Process-wide static settings; AdConfig.init overwrites the application context and the default
 * app id "1".
 */
package com.mr.ad;

import android.content.Context;

public class AdManager {
    public static Context mCurrentApplicaion;
    public static String mAppId = "1";
    public static String mGuest_Url = "";
    public static String BASE_HOST = "http://adconfig.example/";

}

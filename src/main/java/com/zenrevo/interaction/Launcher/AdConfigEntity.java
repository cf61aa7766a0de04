/*
 * Gson target for the ad-configuration reply fetched by Launcher.getAdvConfig; only the data
 * member is kept, in BaseInit.mAdConfig. Field names must match the JSON keys exactly, since no
 * annotation maps them to other keys.
 */
package com.zenrevo.interaction.Launcher;

import java.util.List;

public class AdConfigEntity {
    public AdDetailConfig data;


    public class AdDetailConfig{
        public AdConfig ad_config;
        public AdControl ad_control;
    }

    /**
     * Integer switches per ad placement, plus all. The placement names parallel AdConfig's lists,
     * except that all, AD_NEWUSER_GETMONEY and AD_ANSWERBANNER have no list there.
     */
    public class AdControl{
        public int all= 0;
        public int AD_OPEN= 0;
        public int AD_PUSH= 0;
        public int AD_LIST= 0;
        public int AD_LIST_DETAIL= 0;
        public int AD_INSERT= 0;
        public int AD_BANNER_MINE= 0;
        public int AD_BANNER_HB= 0;
        public int AD_NEWUSER_GETMONEY= 0;
        public int AD_ANSWERBANNER= 0;
        public int AD_VIDEO= 0;
        public int AD_SIGN= 0;
        public int AD_TASK_VIDEO= 0;
        public int AD_TASK_NATIVE= 0;
        public int AD_VIDEO_LIST= 0;
        public int AD_VIDEO_START= 0;
        public int AD_VIDEO_FINISH= 0;
        public int AD_VIDEO_ING= 0;
        public int AD_VIDEO_TASK_VIDEO= 0;
    }

    /**
     * Holds a list of ad entries for each placement. A key absent from the reply leaves its list
     * null, so check for null before iterating.
     */
    public class AdConfig{
        public List<NorMalAd> AD_OPEN;
        public List<NorMalAd> AD_PUSH;
        public List<NorMalAd> AD_LIST;
        public List<NorMalAd> AD_LIST_DETAIL;
        public List<NorMalAd> AD_INSERT;
        public List<NorMalAd> AD_BANNER_MINE;
        public List<NorMalAd> AD_BANNER_HB;
        public List<NorMalAd> AD_VIDEO;
        public List<NorMalAd> AD_SIGN;
        public List<NorMalAd> AD_TASK_VIDEO;
        public List<NorMalAd> AD_TASK_NATIVE;
        public List<NorMalAd> AD_VIDEO_LIST;
        public List<NorMalAd> AD_VIDEO_START;
        public List<NorMalAd> AD_VIDEO_FINISH;
        public List<NorMalAd> AD_VIDEO_ING;
        public List<NorMalAd> AD_VIDEO_TASK_VIDEO;
    }

    /**
     * One ad entry. insert_ratio arrives as text while display_ratio and guest_status are ints, so
     * a non-numeric value in either int field makes the whole parse fail.
     */
    public class NorMalAd{
        public String position;
        public String ad_pro;
        public String adv_definition;
        public String guest_position;
        public int guest_status= 0;
        public String insert_ratio;
        public int display_ratio;
        public String ad_code;
    }
}

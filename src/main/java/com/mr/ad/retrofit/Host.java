/*
 * Holds a fixed ad configuration endpoint address as a constant.
 */
package com.mr.ad.retrofit;

public class Host {

    public static final String AD_URL_CONFIG = "http://conf.example/adconf.php";
}

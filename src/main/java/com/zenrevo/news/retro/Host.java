package com.zenrevo.news.retro;

/**
 * @Desc Retrofit 请求 Host
 */
public class Host {

    //视频接口
    public static final String VD_URL = "https://videoapis.yladm.com";
}

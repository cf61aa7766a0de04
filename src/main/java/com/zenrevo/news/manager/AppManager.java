/*
 * Holds mutable static state shared across the app: the network type (initially "No"), user data,
 * points data, an app info string and an int id.
 */
package com.zenrevo.news.manager;

import com.zenrevo.interaction.interative.BaseInfo.entity.UserEntity;
import com.zenrevo.news.entity.IntegralInfo;

/**
 * @Desc APP管理器
 */
public class AppManager {

    public static String mNetType = "No";
    public static UserEntity.Data mUserInfo;
    public static IntegralInfo.Data mIntegralInfo;//积分信息

    public static String mAppInfo;

    public static int mDoubleId;

}

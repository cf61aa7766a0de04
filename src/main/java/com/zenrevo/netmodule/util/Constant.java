/*
 * Holds the base URL for every Retrofit service; Retrofit requires it to end in a slash.
 */
package com.zenrevo.netmodule.util;

/**
 * 网络模块的通用类
 */

public class Constant {
    public static final String URL_BASE="http://cdn.conf.example/";
}

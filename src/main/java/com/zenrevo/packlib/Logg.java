/*
 * Static log helper whose e method takes a tag and message and does nothing.
 */
package com.zenrevo.packlib;

/**
 * 应用中的log输出
 */
public class Logg {

    public static void e(String tag, String msg){
    }

}

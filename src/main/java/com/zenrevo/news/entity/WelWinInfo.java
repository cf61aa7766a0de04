/*
 * Holds only the two string links that the new-user popup uses.
 */
package com.zenrevo.news.entity;

public class WelWinInfo {
    public String iconUrl;          //新用户弹窗图标地址
    public String url;              //新用户弹窗点击跳转的地址
}

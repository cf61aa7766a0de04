/*
 * Plain menu entry: icon link, title, subtitle with its colour, type and target link.
 */
package com.zenrevo.news.entity;

public class UserCenterInfo {
    public String icon_url;             //图标
    public String title;
    public String subtitle;
    public String subtitle_colour;      //标题颜色
    public String type;
    public String href;                 //跳转链接
}

/*
 * Share payload with title, icon, description and link, an int share_id that defaults to 0, and a
 * separate webUrl.
 */
package com.zenrevo.news.entity;

public class ShareToInfo {
    public String share_title;      //分享标题
    public String share_type;
    public String share_icon;       //分享图标
    public String share_des;        //分享描述
    public String share_url;        //分享链接
    public String share_from;
    public int share_id;
    public String title;
    public String webUrl;           //长按分享H5链接
}

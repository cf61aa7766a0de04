/*
 * Plain share target: name, type, icon link and share type, all strings.
 */
package com.zenrevo.news.entity;

public class ShareTo {
    public String name;
    public String type;
    public String img;              //分享图标
    public String share_type;
}

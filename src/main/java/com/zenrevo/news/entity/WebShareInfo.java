/*
 * Share request from a web page: six string fields plus an optional list of custom menu labels.
 */
package com.zenrevo.news.entity;

import java.util.List;

public class WebShareInfo {
    public String type;
    public String share_to;
    public String txt;
    public String url;
    public String des;
    public String img;
    public List<String> btn_custom;         //分享到里面的自定义菜单

    @Override
    public String toString() {
        // Quotes the six strings and prints btn_custom through List.toString, which gives [a, b],
        // or null when the list is unset.
        return "WebShareInfo{" +
                "type='" + type + '\'' +
                ", share_to='" + share_to + '\'' +
                ", txt='" + txt + '\'' +
                ", url='" + url + '\'' +
                ", des='" + des + '\'' +
                ", img='" + img + '\'' +
                ", btn_custom=" + btn_custom +
                '}';
    }
}

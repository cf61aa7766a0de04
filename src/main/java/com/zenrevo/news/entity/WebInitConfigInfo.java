/*
 * Settings passed to a web page, split into general share fields and an article-only group that
 * begins at id. It extends nothing and has no logic beyond toString.
 */
package com.zenrevo.news.entity;

public class WebInitConfigInfo {
    public String title;
    public String img;              //分享图标
    public String qr;
    public String share_show;       //分享链接
    public String txt;              //分享名字
    public boolean isShow;

    //文章web 专属
    public String id;
    public String logoMesage;
    public String url;
    /**
     * A String, so type checks compare text rather than numbers.
     */
    public String type;             //类型（1为哈希推荐视频）
    public String image;
    public String des;
    /**
     * Int, so it reads 0 when the field is absent.
     */
    public int isLook;

    @Override
    public String toString() {
        // Joins all thirteen fields; strings are wrapped in single quotes, while isShow and isLook
        // print bare, and a null prints as null.
        return "WebInitConfigInfo{" +
                "title='" + title + '\'' +
                ", img='" + img + '\'' +
                ", qr='" + qr + '\'' +
                ", share_show='" + share_show + '\'' +
                ", txt='" + txt + '\'' +
                ", isShow=" + isShow +
                ", id='" + id + '\'' +
                ", logoMesage='" + logoMesage + '\'' +
                ", url='" + url + '\'' +
                ", type='" + type + '\'' +
                ", image='" + image + '\'' +
                ", des='" + des + '\'' +
                ", isLook=" + isLook +
                '}';
    }
}

/*
 * Serializable record of one article, carrying ids, titles, links, image lists, timestamps and two
 * client-side flags. It has no methods, so every field is read and written directly.
 */
package com.zenrevo.news.entity;

import java.io.Serializable;
import java.util.List;

public class ArticleInfo implements Serializable {
    public int id;
    public String znewsid;              //知乎新闻ID
    public String userid;
    public String tags;
    public String style;
    public int title_status;
    public int catid;
    public int typeid;
    public int sysadd;
    public int islink;
    public String subtitle;
    public String title;
    public String shorttitle;
    public String url;
    public String share_url;
    public String keywords;
    public String description;
    public String txt_desc;
    /**
     * Both image lists stay null until assigned, so check them before iterating.
     */
    public List<String> thumb;
    public List<String> imagearray; //图片数组
    public int status;
    /**
     * Boxed Long, so it can be null, unlike the int timestamps below that default to 0.
     */
    public Long loadtime;
    public int posids;
    public int listorder;
    public String username;
    public String author;
    public int inputtime;
    public int updatetime;
    public String weight;
    public int image_type;              //知乎图片类型
    public Boolean isShow = false;      //是否展示来判断该条新闻是否为已读状态
    public Boolean isKeep = false;      //菜单操作判断用
    public String coin_desc;            //金币描述
    public String theme;
}

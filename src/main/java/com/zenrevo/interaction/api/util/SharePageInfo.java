package com.zenrevo.interaction.api.util;

/**
 * 分享精选文章领金币上报的内容
 */
public class SharePageInfo {
    public int article_id;
    public String article_url;
    public String article_title;
    public String article_img;
    public String article_des;
}

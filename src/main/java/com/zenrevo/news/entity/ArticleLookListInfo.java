/*
 * Flat article page: the four paging fields sit directly on the response rather than under data.
 */
package com.zenrevo.news.entity;

import com.zenrevo.interaction.BaseEntity;

import java.util.List;

public class ArticleLookListInfo extends BaseEntity {
    public int cache_num;
    public String pre_page;
    public String next_page;
    public List<ArticleInfo> cache_news_data;
}

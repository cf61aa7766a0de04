/*
 * Same flat paging shape as ArticleLookListInfo: a count, previous and next page markers, and the
 * articles.
 */
package com.zenrevo.news.entity;

import com.zenrevo.interaction.BaseEntity;

import java.util.List;

public class ArticleRequestInfo extends BaseEntity {
    public int cache_num;
    public String pre_page;
    public String next_page;
    public List<ArticleInfo> cache_news_data;
}

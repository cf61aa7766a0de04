/*
 * Response that nests one article page under data, next to whatever BaseEntity itself carries.
 */
package com.zenrevo.news.entity;

import com.zenrevo.interaction.BaseEntity;

import java.util.List;

public class ArticleListInfo extends BaseEntity {
    // 数据
    public Data data;

    /**
     * Non-static inner class, so each Data instance belongs to an enclosing ArticleListInfo.
     */
    public class Data {
        public int cache_num;
        public String pre_page;
        public String next_page;
        public List<ArticleInfo> cache_news_data;
    }
}

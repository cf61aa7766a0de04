/*
 * Models a page of cached news: cache_num and the next_page and pre_page strings sit beside
 * cache_news_data, a list of NewsItemInfo records made only of public fields.
 */
package com.zenrevo.interaction.interative.BaseInfo.entity;

import com.zenrevo.interaction.BaseEntity;

import java.util.List;

public class CacheNewEntity extends BaseEntity {
    public int cache_num;
    public String next_page;
    public String pre_page;
    public List<NewsItemInfo> cache_news_data;
    public class NewsItemInfo{
        public int catid;
        public String coin_desc;
        public String keywords;
        public List<String> thumb;
        public int status;
        public int updatetime;
        public String znewsid;
        public String title;
        /**
         * loadtime is a boxed Long, so it stays null until set, unlike the int time fields, which
         * default to 0.
         */
        public Long loadtime;
        public String theme;
        public int posids;
        public String share_url;
        /**
         * isShow and isKeep are the only fields with initialisers, so an item built with new
         * starts with both false rather than null.
         */
        public Boolean isShow=false;
        public int inputtime;
        public List<String> imagearray;
        public String style;
        public String username;
        public int id;
        public int title_status;
        public int image_type;
        public String weight;
        public int islink;
        public String tags;
        public String userid;
        public String url;
        public int sysadd;
        public String txt_desc;
        public String author;
        public int typeid;
        public String shorttitle;
        public int listorder;
        public String subtitle;
        public String desc;
        public Boolean isKeep=false;
    }
}

/*
 * Update response whose inner Data also extends BaseEntity; its strings start empty and its ints
 * start at 0.
 */
package com.zenrevo.news.entity;

import com.zenrevo.interaction.BaseEntity;

public class UpdateInfo extends BaseEntity {
    // 数据
    public Data data;

    public class Data extends BaseEntity {
        public String ver = "";
        public String url = "";
        public String content = "";
        public int force = 0;
        public int userChouce = 0;
    }
}

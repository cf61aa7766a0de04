/*
 * One video image with string id, url and title.
 */
package com.zenrevo.news.entity;

import com.zenrevo.interaction.BaseEntity;

public class YlVideoImageInfo extends BaseEntity {
    public String id;
    public String url;
    public String title;
}

/*
 * Source of a video: string id, name and avatar link.
 */
package com.zenrevo.news.entity;

import com.zenrevo.interaction.BaseEntity;

public class YlVideoMdeisInfo extends BaseEntity {
    public String id;
    public String name;
    public String avatar;
}

/*
 * A video channel reduced to its string id and name.
 */
package com.zenrevo.news.entity;

import com.zenrevo.interaction.BaseEntity;

public class YlVideoChannelInfo extends BaseEntity {
    public String id;
    public String name;
}

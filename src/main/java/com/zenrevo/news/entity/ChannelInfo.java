/*
 * Response listing ChannelEntity items in data, plus a boolean update flag.
 */
package com.zenrevo.news.entity;

import com.zenrevo.interaction.BaseEntity;

import java.util.List;

public class ChannelInfo extends BaseEntity {
    public List<ChannelEntity> data;
    public boolean update;
}

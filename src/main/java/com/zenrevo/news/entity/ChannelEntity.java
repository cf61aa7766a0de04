package com.zenrevo.news.entity;

import java.io.Serializable;
import java.util.Objects;

public class ChannelEntity implements Serializable {
    public String catid;
    public String catname;
    public String nameid;
    public String type;
    public String status;
    public String url;
    /**
     * Starts true, unlike the false isShow default on article and video items.
     */
    public boolean isShow = true;

    /** One channel is one catid, so a saved list and a fetched one can be merged. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ChannelEntity && Objects.equals(catid, ((ChannelEntity) o).catid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(catid);
    }
}

package com.zenrevo.news.entity;

import java.io.Serializable;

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
}

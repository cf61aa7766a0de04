package com.zenrevo.interaction.api.util;

/**
 * 阅读/看视频领金币上报的内容
 */
public class SendMoneyArticle {
    public String id;
    public String invitation_uid;
    public long start_time;
    public long end_time;
    public int stoptime;
    public int timing;
    public String read_list;
    public String downs;
    public String ups;
    public int double_id;
}

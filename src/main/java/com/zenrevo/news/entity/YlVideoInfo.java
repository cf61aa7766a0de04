/*
 * One video entry with text metadata, nested media and image objects, and integer size, play, like
 * and duration figures. isShow starts false and every int starts at 0.
 */
package com.zenrevo.news.entity;

import com.zenrevo.interaction.BaseEntity;

public class YlVideoInfo extends BaseEntity {
    public String log_id;
    public String title;
    public String tags;
    public boolean isShow = false;
    public String publish_date;         //时间
    public String extend_data;
    public YlVideoMdeisInfo media;      //来源
    public String h5_url;
    public int video_w;                 //视频定位
    public int video_h;                 //视频定位
    public int like_num;                //点赞
    public int play_num;                //播放量
    /**
     * An int here, while YlVideoChannelInfo.id is a string, so matching the two needs a
     * conversion.
     */
    public int channel_id;
    public String referpage;

    public int file_size;
    public int duration;                //时长
    public String video_id;
    public String video_cover;          //视频封面
    public YlVideoImageInfo images;
    public String pc_url;
}

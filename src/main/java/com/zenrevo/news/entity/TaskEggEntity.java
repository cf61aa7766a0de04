/*
 * Response whose data holds a video flag that starts at 0, three egg strings and a title array.
 */
package com.zenrevo.news.entity;

import com.zenrevo.interaction.BaseEntity;

public class TaskEggEntity extends BaseEntity {
    public EggData data;

    public class EggData {
        public int is_show_video = 0;
        public String egg1;
        public String egg2;
        public String egg3;
        public String[] title_arr;
    }
}

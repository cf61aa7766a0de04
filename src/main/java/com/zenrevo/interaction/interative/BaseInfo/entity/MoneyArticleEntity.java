/*
 * Wraps a Data payload of mostly int flags and counts, plus a few strings and the title_arr array;
 * none of these fields has an initialiser.
 */
package com.zenrevo.interaction.interative.BaseInfo.entity;

import com.zenrevo.interaction.BaseEntity;

public class MoneyArticleEntity extends BaseEntity {
    public Data data;
    public  class Data{
        public int read_gold_num ;
        public int num ;
        public int read_first_status;
        public String read_msg;
        public String gold_str;
        public int egg_status;
        public int read_extra_status;
        public int read_extra_num;
        public int is_video_award;
        public String[] title_arr;
        public int is_double;
        public int double_status;
        public int double_id;

        @Override
        public String toString() {
            return "Data{" +
                    "read_gold_num='" + read_gold_num + '\'' +
                    ", num='" + num + '\'' +
                    ", read_first_status='" + read_first_status + '\'' +
                    ", read_msg='" + read_msg + '\'' +
                    '}';
        }
    }
}

/*
 * Response whose task data holds integer counters for durations, coins and status, plus two title
 * arrays. Every int starts at 0 except double_status, which starts at 1.
 */
package com.zenrevo.news.entity;

import com.zenrevo.interaction.BaseEntity;

public class UserTaskEntity extends BaseEntity {
    public UserTask data;

    public class UserTask {
        public int tid = 0;
        public int uid = 0;
        public int duration = 0;
        public int end_duration = 0;
        public int read_coin = 0;
        public int status = 0;
        public int type = 0;
        public int coin = 0;
        public int end_coin = 0;
        public int double_status = 1;
        public String[] title_arr;
        public String[] title_arr2;
    }
}

/*
 * Wraps a Data payload with two int status fields that both start at 0.
 */
package com.zenrevo.interaction.interative.BaseInfo.entity;

import com.zenrevo.interaction.BaseEntity;

public class CollectandLikeEntity extends BaseEntity {
    public Data data;
    public class  Data{
        public int collect_status = 0;
        public int like_status = 0;

        @Override
        public String toString() {
            return "Data{" +
                    "collect_status='" + collect_status + '\'' +
                    ", like_status='" + like_status + '\'' +
                    '}';
        }
    }
}

/*
 * Wraps a Data payload holding a single get_status int that starts at 0.
 */
package com.zenrevo.interaction.interative.BaseInfo.entity;

import com.zenrevo.interaction.BaseEntity;

public class GetStatusEntity  extends BaseEntity {
    public Data data;
    public class Data{
        public int get_status=0;
    }
}

/*
 * Wraps a Data payload with one int status; its toString gives Data{status='2'} when status is 2.
 */
package com.zenrevo.interaction.interative.BaseInfo.entity;

import com.zenrevo.interaction.BaseEntity;

public class StatusEntity extends BaseEntity {
    public Data data;
    public class Data{
        public int status ;

        @Override
        public String toString() {
            return "Data{" +
                    "status='" + status + '\'' +
                    '}';
        }
    }
}

/*
 * Serializable response with a device status in data; that status starts at 1, not 0.
 */
package com.zenrevo.news.entity;

import com.zenrevo.interaction.BaseEntity;

import java.io.Serializable;

public class DeviInfo extends BaseEntity implements Serializable {
    public Device data;

    public class Device {
        public int status = 1;
    }
}

/*
 * Serializable response carrying two ints, num and integral_num, both defaulting to 0.
 */
package com.zenrevo.news.entity;

import com.zenrevo.interaction.BaseEntity;

import java.io.Serializable;

public class TaskEarnEntity extends BaseEntity implements Serializable {
    public int num;
    public int integral_num;
}

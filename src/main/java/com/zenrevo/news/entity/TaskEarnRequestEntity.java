/*
 * Wraps one TaskEarnEntity under data, so the payload is itself a BaseEntity.
 */
package com.zenrevo.news.entity;

import com.zenrevo.interaction.BaseEntity;

import java.io.Serializable;

public class TaskEarnRequestEntity extends BaseEntity implements Serializable {
    public TaskEarnEntity data;
}

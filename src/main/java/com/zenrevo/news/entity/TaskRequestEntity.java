/*
 * Response whose data is a list of TaskEntity entries.
 */
package com.zenrevo.news.entity;

import com.zenrevo.interaction.BaseEntity;

import java.util.List;

public class TaskRequestEntity extends BaseEntity {
    // 数据
    public List<TaskEntity> data;
}

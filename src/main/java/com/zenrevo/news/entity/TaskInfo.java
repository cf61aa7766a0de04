/*
 * Five string fields for one task: id, name, description, taskReword and icon.
 */
package com.zenrevo.news.entity;

import com.zenrevo.interaction.BaseEntity;

public class TaskInfo extends BaseEntity {
    public String taskId;
    public String taskName;
    public String taskDes;              //描述
    public String taskReword;           //奖励
    public String taskIcon;
}

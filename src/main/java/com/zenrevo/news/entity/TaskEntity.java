/*
 * Serializable description of one task entry, the element type of TaskRequestEntity's list. Ids
 * and limits are ints, and most other fields are strings.
 */
package com.zenrevo.news.entity;

import com.zenrevo.interaction.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TaskEntity extends BaseEntity implements Serializable {
    public int id;                  //广告id
    public int pid;                 //广告类型id
    public String mininame;         //广告商名称
    public int source_id;           //广告的渠道
    public String tasklogo;         //广告图标
    public String taskname;         //广告名称
    public String tasktype;
    public String taskdes;          //广告的描述
    public String taskreward;       //广告的奖励金
    public String taskurl;          //广告的链接地址
    public int tasknum;             //广告的限制
    public int pagenum;             //懂事传奇的参数

    //视乎
    public int stoptime;
    /**
     * Text here, while stoptime just above is an int, so the two need a conversion before they can
     * be compared.
     */
    public String interval;
    public int taskexe;
    public String minitype;
    /**
     * Maps the JSON key package onto packageName, because package is a reserved word in Java and
     * cannot name a field.
     */
    @SerializedName("package")
    public String packageName;
    public boolean isFinish = false;
}

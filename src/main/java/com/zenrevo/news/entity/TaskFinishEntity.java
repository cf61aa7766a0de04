/*
 * Serializable response whose data is a free-form string-to-string map rather than fixed fields.
 */
package com.zenrevo.news.entity;

import com.zenrevo.interaction.BaseEntity;

import java.io.Serializable;
import java.util.Map;

public class TaskFinishEntity extends BaseEntity implements Serializable {
    public Map<String, String> data;
}

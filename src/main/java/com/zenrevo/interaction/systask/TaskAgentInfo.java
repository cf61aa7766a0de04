/*
 * Plain field holder whose values taskAgent copies one by one into its JSON event.
 */
package com.zenrevo.interaction.systask;

/**
 * 任务上报消息模型
 */
public class TaskAgentInfo {
    public String p_channel;
    public String p_version;
    public int p_version_id;
    public String p_user_id;
    public int p_num;
    public long p_time;
    public int task_id;
    public String type;
    public int source_id;
}

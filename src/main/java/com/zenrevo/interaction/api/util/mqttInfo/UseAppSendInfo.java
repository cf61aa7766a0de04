/*
 * Start and end names and times of one app-use span; defaults are empty and zero.
 */
package com.zenrevo.interaction.api.util.mqttInfo;

public class UseAppSendInfo {
    public String t_end_name = "";
    public long t_end_time = 0;
    public String t_start_name = "";
    public long t_start_time =0 ;
}

package com.zenrevo.interaction.api.util;

/**
 * 每条行为上报都带的公共字段（BaseInit.getAppConfigInfo）
 */
public class ConfigInfo {
    public String p_area;
    public String p_channel;
    public String p_device;
    public String p_imei;
    public String p_network;
    public String p_num;
    public String p_version;
    public String p_version_id;
    public String p_time;
    public String p_ip_adress;
    public String p_user_id;
}

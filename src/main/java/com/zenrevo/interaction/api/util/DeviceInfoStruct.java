package com.zenrevo.interaction.api.util;

/**
 * 设备上报（mq_device）的内容，字段名即上报的字段名
 */
public class DeviceInfoStruct {
    public String p_action_type;
    public String p_area;
    public String p_channel;
    public String p_imei;
    public String p_num;
    public String p_version;
    public String p_version_id;
    public String p_time;
    public String p_user_id;
    public Boolean t_is_root;
    public Boolean t_many_open;
    public Boolean t_is_xpod;
    public String t_model;
    public String t_company;
    public String t_system_version;
    public String p_device;
    public String t_resolution_ratio;
    public boolean t_virtual_device;
    public String p_network;
    public String t_operator;
    public String t_wifi_info;
    public String t_mac;
    public String t_locale;
    public String p_ip_adress;
    public String t_mas;
}

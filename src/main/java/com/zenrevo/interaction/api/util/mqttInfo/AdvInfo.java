/*
 * Mutable ad event record; strings default to empty or a preset value, times to zero.
 */
package com.zenrevo.interaction.api.util.mqttInfo;

public class AdvInfo {
    public String adv_code = "";
    public String advName="";//广告平台名称
    public String advPlatform ="AD_OTHER";//广告平台类型
    public String advType="sdk";//广告类型，默认为“sdk”
    public long clickTime =0;
    public String fromParent="";
    public long showTime =0;
}

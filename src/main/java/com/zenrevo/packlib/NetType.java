/*
 * Connection categories, each with a readable label that toString returns, e.g. NET_WIFI prints
 * Wifi.
 */
package com.zenrevo.packlib;

public enum  NetType {
    NET_WIFI("Wifi"),
    NET_4G("4G"),
    NET_3G("3G"),
    NET_2G("2G"),
    NETWORK_UNKNOWN("Unknown"),
    NETWORK_NO("No network");

    private String desc;

    NetType(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return desc;
    }
}

/*
 * Mutable share record; shareMode and shareType start null, the other strings start empty.
 */
package com.zenrevo.interaction.api.util.mqttInfo;

public class ShareInfo {
    public String shareMode;
    public String shareType;
    public String fromParent ="";
    public String shareUrl="";
}

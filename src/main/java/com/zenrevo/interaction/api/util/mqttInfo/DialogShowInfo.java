/*
 * Mutable record of a dialog showing; times start at zero and strings start empty.
 */
package com.zenrevo.interaction.api.util.mqttInfo;

public class DialogShowInfo {
    public long closeTime =0;
    public long showTime =0;
    public String fromParent ="";
    public String showContent ="";
}

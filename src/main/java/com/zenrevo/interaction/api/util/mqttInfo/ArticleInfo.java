/*
 * Mutable article event record; strings start null and times start at zero.
 */
package com.zenrevo.interaction.api.util.mqttInfo;

public class ArticleInfo {
    public long clickTime;
    public String fromParent;
    public String id;
    public long showTime;
    public String title;
    public String type;
}

/*
 * Mutable record of one dialog click; all four fields start as empty strings.
 */
package com.zenrevo.interaction.api.util.mqttInfo;

public class DialogClickInfo {
    public String fromParent ="";
    public String doSomething = "";
    public String clickParent ="";
    public String clickMsg ="";
}

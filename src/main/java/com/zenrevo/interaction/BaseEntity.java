/*
 * Serializable response envelope holding a numeric code and a message.
 */
package com.zenrevo.interaction;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    public int code;
    public String msg;
}

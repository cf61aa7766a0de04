/*
 * Serializable holder for an activity, uri, package name, type and a string-to-string parameter
 * map, with no logic.
 */
package com.zenrevo.news.entity;

import java.io.Serializable;
import java.util.HashMap;

public class ActionEntity implements Serializable {
    public String activity;
    public String uri;
    public String packname;
    public String type;
    public HashMap<String,String> param;
}

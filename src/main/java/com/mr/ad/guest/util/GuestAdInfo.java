/*
 * Serializable data holder for one guest ad entry; Gson fills it from JSON whose keys match these
 * public field names.
 */
package com.mr.ad.guest.util;

import java.io.Serializable;

public class GuestAdInfo implements Serializable {
    public String adv_code;
    public String url;
    public String source;
    public String type;
    public String display_ratio;
    public String title;
    public int show_type;
    public int handle_type;
    public String adv_definition;
    public String[] img_data;
}

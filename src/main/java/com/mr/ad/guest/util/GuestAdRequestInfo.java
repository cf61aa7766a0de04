/*
 * Serializable wrapper holding a list of guest ad entries under the field data.
 */
package com.mr.ad.guest.util;

import java.io.Serializable;
import java.util.List;

public class GuestAdRequestInfo implements Serializable {
    public List<GuestAdInfo> data;
}

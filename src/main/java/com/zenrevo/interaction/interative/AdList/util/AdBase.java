/*
 * Holds two ad-type string constants and an AdType annotation that has no members and is kept only
 * in source.
 */
package com.zenrevo.interaction.interative.AdList.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdBase {

    public static final String AD_TYPE_WEB = "web"; // 网页
    public static final String AD_TYPE_SDK = "sdk"; // SDK类清单广告

    @Retention (RetentionPolicy.SOURCE)
    public @interface AdType {
    }
}

/*
 * Response whose sign data holds day and sign_status counters, both starting at 0, and the sign
 * config as a raw Gson JsonArray.
 */
package com.zenrevo.news.entity;

import com.zenrevo.interaction.BaseEntity;
import com.google.gson.JsonArray;

public class SignEntity extends BaseEntity {
    public SignData data;

    public class SignData {
        public int day = 0;
        public int sign_status = 0;
        public JsonArray sign_config;
    }
}

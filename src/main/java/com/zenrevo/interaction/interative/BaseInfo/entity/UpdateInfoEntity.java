/*
 * Wraps a Data payload of ver, url and content strings that start empty and a force int that
 * starts at 0.
 */
package com.zenrevo.interaction.interative.BaseInfo.entity;

import com.zenrevo.interaction.BaseEntity;

public class UpdateInfoEntity extends BaseEntity {
    public Data data;
    public class Data {
        public String ver = "";
        public String url = "";
        public String content = "";
        public int force = 0;


        @Override
        public String toString() {
            return "Data{" +
                    "ver='" + ver + '\'' +
                    ",url='" + url + '\'' +
                    ",content='" + content + '\'' +
                    ",force=" + force;
        }
    }

}

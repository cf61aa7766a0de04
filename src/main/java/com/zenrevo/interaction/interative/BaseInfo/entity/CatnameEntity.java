/*
 * Holds an update flag and a list of CatNameInfo entries whose String fields start as empty
 * strings and whose isShow starts true when built with new.
 */
package com.zenrevo.interaction.interative.BaseInfo.entity;

import com.zenrevo.interaction.BaseEntity;

import java.util.List;

public class CatnameEntity extends BaseEntity {

    public boolean update;
    public List<CatNameInfo> data;
    public class CatNameInfo{
        public String catid="";
        public String catname="";
        public String url="";
        public String type="";
        public String nameid="";
        public String status="";
        public Boolean isShow=true;
    }

}

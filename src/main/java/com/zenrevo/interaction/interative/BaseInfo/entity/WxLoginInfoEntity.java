/*
 * Holds five String fields, each starting empty; unlike the other entities here, it does not
 * extend BaseEntity.
 */
package com.zenrevo.interaction.interative.BaseInfo.entity;

public class WxLoginInfoEntity {
    //性别
    public String gender = "";
    //微信唯一标识
    public String openId = "";
    //微信公共唯一id
    public String unionid = "";
    //微信昵称
    public String name = "";
    //微信头像
    public String iconurl = "";
}

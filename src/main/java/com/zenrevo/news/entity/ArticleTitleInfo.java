/*
 * Title block whose title and msg start as empty strings rather than null; desc and thumb start
 * null.
 */
package com.zenrevo.news.entity;

public class ArticleTitleInfo {
    public String title = "";
    public String desc;                 //标题描述
    public String msg = "";             //状态描述
    public String thumb;
}

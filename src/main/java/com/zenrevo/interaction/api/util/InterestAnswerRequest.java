package com.zenrevo.interaction.api.util;

/**
 * 答题提交的内容
 */
public class InterestAnswerRequest {
    public String right;
    public String issue;
    public String answer;
    public String coordinate;
    public String candidate;
    public String action_time;
}

package com.yy.peiwan.skill.bean;

/**
 * An impression users left on a skill and how many gave it.
 */
public class Impression {
    public String impression;
    public int total;
}

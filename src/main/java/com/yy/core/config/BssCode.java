/*
 * Groups named codes; enum Max implements CodeName through the name() that every Java enum
 * constant already has.
 */
package com.yy.core.config;

public class BssCode {

    public interface CodeName {
        String name();
    }

    public enum Max implements CodeName
    {
        mobyy,
        Media,
        homePage,
        social,
        entlive,
        peiwan
    }
}

/*
 * Plain mutable record of one game's display and package data, with no methods.
 */
package com.garvato.core.gamevoice.channel;

public class GameInfo {
    public String name;
    public String gamePinyin;
    public String gameInfoId;
    public String gameLogo;
    public int gameWeight;
    public String packageName;
}

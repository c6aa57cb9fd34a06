package com.yy.peiwan.ui.gamevoice.channel;

import java.util.List;

/**
 * A game being bound to a new channel: its name, package and the server areas chosen.
 */
public class GameBindingInfo {
    public String gameName;
    public String gamePackage;
    public List<String> areas;
}

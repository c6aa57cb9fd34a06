package com.yy.peiwan.ui.gamevoice.channel;

import android.graphics.drawable.Drawable;

/**
 * An app installed on the phone that may be a game to bind to the channel. selected: already bound
 * (it cannot be chosen again); checked: chosen now.
 */
public class LocalGameEntry {
    public String gameName;
    public String packageName;
    public Drawable icon;
    public boolean selected;
    public boolean checked;

    public LocalGameEntry(String gameName, String packageName, Drawable icon) {
        this.gameName = gameName;
        this.packageName = packageName;
        this.icon = icon;
    }

    @Override
    public String toString() {
        return gameName + "(" + packageName + ")";
    }
}

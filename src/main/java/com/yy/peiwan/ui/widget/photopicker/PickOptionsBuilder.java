/*
 * Fluent front to PickOptions: each setter passes its value on and returns this, and build()
 * returns the options' launch Bundle, with confirm text and selected paths left unset.
 */
package com.yy.peiwan.ui.widget.photopicker;

import android.os.Bundle;

/**
 * Builds the PickOptions of a picker launch.
 */
public class PickOptionsBuilder {
    private final PickOptions options = new PickOptions();

    public PickOptionsBuilder setPictureAmount(int amount) {
        options.setMaxCount(amount);
        return this;
    }

    public PickOptionsBuilder setColor(int color) {
        options.setColor(color);
        return this;
    }

    public Bundle build() {
        return options.build();
    }
}

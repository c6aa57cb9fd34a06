package com.yy.mobile.model.store;

import android.support.annotation.NonNull;

/**
 * Base of immutable store states; each state is made by its Builder.
 */
public abstract class State {

    protected State(Builder builder) {
    }

    public abstract static class Builder {
        @NonNull
        public abstract State build();
    }
}

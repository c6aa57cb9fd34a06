package com.yy.android.sniper.api.darts;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An implementation told once, on its first retrieval, that it was created.
 */
public abstract class DartsTransfer {
    /** set when onDartsCreated has run */
    public final AtomicBoolean state = new AtomicBoolean(false);

    public void onDartsCreated() {
    }
}

package com.yy.android.sniper.api.darts;

import java.util.Map;

/**
 * Registers implementations: each API class mapped to the Darts that makes its instance.
 */
public interface DartsFactory {
    Map<Class, Darts> getDartsMap();
}

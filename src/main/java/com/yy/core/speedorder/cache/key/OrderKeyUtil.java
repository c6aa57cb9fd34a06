package com.yy.core.speedorder.cache.key;

/**
 * Keys under which the options picked for a game are kept.
 */
public class OrderKeyUtil {

    /** One key per game (by name and id) and option. */
    public static String buildKey(String gameName, long gameId, long optionId) {
        return "so_option_" + gameName + "_" + gameId + "_" + optionId;
    }
}

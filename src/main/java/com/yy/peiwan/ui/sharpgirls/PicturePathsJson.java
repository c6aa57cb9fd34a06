package com.yy.peiwan.ui.sharpgirls;

import org.json.JSONArray;

/**
 * The pictures chosen for a web page, as the JSON array of their paths the page gets.
 */
public class PicturePathsJson {

    public static String toJson(String[] paths) {
        JSONArray array = new JSONArray();
        if (paths != null) {
            for (String path : paths) {
                if (path != null) {
                    array.put(path);
                }
            }
        }
        return array.toString();
    }
}

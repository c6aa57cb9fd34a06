/*
 * A singleton built on first request that parses the asset with Gson in its constructor and keeps
 * the result in one list. Read and parse errors are logged and leave the list empty, and close
 * errors are ignored.
 */
package com.yy.common.provincecity;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.common.mLog.Logger;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * The provinces and their cities, read once from the app's asset "province_city.json"
 * ([{"id":"11","name":"...","cityList":[{"id":"1101","name":"..."}]}]). Without the asset the
 * list is empty.
 */
public class ProvinceCityData {

    private static final String TAG = "ProvinceCityData";
    private static final String ASSET = "province_city.json";

    private static ProvinceCityData instance;

    private final List<Province> provinces = new ArrayList<>();

    private ProvinceCityData(Context context) {
        Reader reader = null;
        try {
            // UTF-8 is named explicitly so the platform's default charset does not matter.
            reader = new InputStreamReader(context.getAssets().open(ASSET), "UTF-8");
            List<Province> read = new Gson().fromJson(reader, new TypeToken<List<Province>>() {
            }.getType());
            // Gson returns null for an empty document; then the list stays empty.
            if (read != null) {
                provinces.addAll(read);
            }
        } catch (Exception e) {
            Logger.error(TAG, "can not read " + ASSET + ": " + e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The lock makes concurrent first calls parse only once. The application context is used, so
     * the caller's context is not kept, and later calls ignore the context they pass.
     */
    public static synchronized ProvinceCityData getInstance(Context context) {
        if (instance == null) {
            instance = new ProvinceCityData(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The internal list itself is returned, so a change made by one caller is seen by all.
     */
    public List<Province> getProvinces() {
        return provinces;
    }
}

/*
 * Stores a list of strings in the private HisSearchWords preferences file through a lazy
 * singleton: the count under Status_size, item i under Status_i.
 */
package com.garvato.core.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.app.AppInfo;
import com.yy.mobile.util.pref.SharedPref;

import java.util.ArrayList;
import java.util.List;

public class HisSearchPref extends SharedPref {
    private static HisSearchPref sInst;

    private HisSearchPref(SharedPreferences settings) {
        super(settings);
    }

    /**
     * Synchronized so concurrent first calls create only one instance; AppInfo must already hold
     * the app context.
     */
    public synchronized static HisSearchPref instance() {

        if (sInst == null) {
            SharedPreferences sp = AppInfo.getInstance().getAppContext().getSharedPreferences("HisSearchWords",
                    Context.MODE_PRIVATE);
            sInst = new HisSearchPref(sp);
        }
        return sInst;
    }


    /**
     * Null or empty lists are ignored; items past a new, shorter size remain stored but loadArray
     * stops at Status_size, so saving [a,b,c] then [x] loads [x].
     */
    public void saveArray(List<String> users) {
        if (null != users && !users.isEmpty()) {
            putInt("Status_size", users.size());
            for (int i = 0; i < users.size(); i++) {
                // 先remove掉原先的数据
                remove("Status_" + i);
                putString("Status_" + i, users.get(i));
            }
        }
    }

    public List<String> loadArray() {
        List<String> users = new ArrayList<String>();
        int size = getInt("Status_size", 0);
        for (int i = 0; i < size; i++) {
            users.add(getString("Status_" + i));
        }
        return users;
    }

}

package com.yy.peiwan.ui.gamevoice.channel;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.yy.mobile.util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the user installed (system apps left out), the candidates for the games of a channel.
 * init reads them ahead on a thread of its own; the list is kept for the run.
 */
public class GameInstallChecker {
    private static final String TAG = "GameInstallChecker";
    private static List<LocalGameEntry> cache;

    public static void init(final PackageManager packageManager) {
        if (cache != null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                getLocalAppListWithCache(packageManager);
            }
        }, TAG).start();
    }

    public static synchronized List<LocalGameEntry> getLocalAppListWithCache(PackageManager packageManager) {
        if (cache == null) {
            List<LocalGameEntry> list = new ArrayList<>();
            for (ApplicationInfo app : packageManager.getInstalledApplications(0)) {
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                list.add(new LocalGameEntry(String.valueOf(packageManager.getApplicationLabel(app)),
                        app.packageName, packageManager.getApplicationIcon(app)));
            }
            Logger2.info(TAG, list.size() + " local apps");
            cache = list;
        }
        // fresh entries each time: the screens mark them (selected, checked)
        List<LocalGameEntry> copy = new ArrayList<>();
        for (LocalGameEntry entry : cache) {
            copy.add(new LocalGameEntry(entry.gameName, entry.packageName, entry.icon));
        }
        return copy;
    }
}

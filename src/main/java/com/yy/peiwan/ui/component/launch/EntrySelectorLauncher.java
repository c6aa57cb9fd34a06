package com.yy.peiwan.ui.component.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yy.peiwan.ui.component.EntryItemWrapper;
import com.yy.peiwan.ui.component.EntrySelectorActivity;
import com.yy.peiwan.ui.component.IEntryItem;
import com.yy.peiwan.ui.component.action.ActivityAction;
import com.yy.peiwan.ui.component.action.SubmitAction;
import com.yy.peiwan.ui.component.action.fetch.ResultFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the intent of EntrySelectorActivity with the extras it reads (centerTitle, leftTitle,
 * rightTitle, maxLimit, actionConfirm, actionBack, totalSource, selectedSource, disabledSource,
 * resultFetcher, and an int extra such as "mode") and starts it.
 */
public class EntrySelectorLauncher {

    private Context context;
    private final Intent intent = new Intent();

    public static EntrySelectorLauncher create() {
        return new EntrySelectorLauncher();
    }

    public EntrySelectorLauncher from(Context context) {
        this.context = context;
        return this;
    }

    public EntrySelectorLauncher centerTitle(String title) {
        intent.putExtra("centerTitle", title);
        return this;
    }

    public EntrySelectorLauncher leftTitle(String title) {
        intent.putExtra("leftTitle", title);
        return this;
    }

    public EntrySelectorLauncher rightTitle(String title) {
        intent.putExtra("rightTitle", title);
        return this;
    }

    public EntrySelectorLauncher maxLimit(int max) {
        intent.putExtra("maxLimit", max);
        return this;
    }

    public EntrySelectorLauncher confirmAction(SubmitAction action) {
        if (action != null) {
            intent.putExtra("actionConfirm", action);
        }
        return this;
    }

    public EntrySelectorLauncher backAction(ActivityAction action) {
        if (action != null) {
            intent.putExtra("actionBack", action);
        }
        return this;
    }

    public EntrySelectorLauncher totalSource(List<? extends EntryItemWrapper> source) {
        if (source != null) {
            intent.putParcelableArrayListExtra("totalSource", new ArrayList<EntryItemWrapper>(source));
        }
        return this;
    }

    public EntrySelectorLauncher selectedSource(List<? extends IEntryItem> source) {
        if (source != null) {
            intent.putParcelableArrayListExtra("selectedSource", new ArrayList<IEntryItem>(source));
        }
        return this;
    }

    public EntrySelectorLauncher disabledSource(List<? extends EntryItemWrapper> source) {
        if (source != null) {
            intent.putParcelableArrayListExtra("disabledSource", new ArrayList<EntryItemWrapper>(source));
        }
        return this;
    }

    public EntrySelectorLauncher resultFetcher(ResultFetcher fetcher) {
        if (fetcher != null) {
            intent.putExtra("resultFetcher", fetcher);
        }
        return this;
    }

    public EntrySelectorLauncher extra(String key, int value) {
        intent.putExtra(key, value);
        return this;
    }

    public Intent buildIntent() {
        Intent result = new Intent(intent);
        if (context != null) {
            result.setClass(context, EntrySelectorActivity.class);
        }
        return result;
    }

    public void start() {
        if (context == null) {
            return;
        }
        Intent result = buildIntent();
        if (!(context instanceof Activity)) {
            result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(result);
    }

    public void startForResult(int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(buildIntent(), requestCode);
        } else {
            start();
        }
    }
}

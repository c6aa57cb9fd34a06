package com.yy.peiwan.ui.component.builder;

import android.content.Context;
import android.os.Parcelable;

import com.yy.peiwan.ui.component.EntryItemWrapper;
import com.yy.peiwan.ui.component.action.ActivityAction;
import com.yy.peiwan.ui.component.action.SubmitAction;
import com.yy.peiwan.ui.component.action.fetch.ResultFetcher;
import com.yy.peiwan.ui.component.launch.EntrySelectorLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * The selector dialog in a few calls: a title, the texts of the cancel and confirm buttons, the
 * entries (items, or a ResultFetcher action that loads them), the actions, and show()/start().
 * Actions are sorted by kind: an ActivityAction is what the cancel/back button does, a
 * SubmitAction what confirm does with the checked entries, a ResultFetcher where the entries come
 * from. content() hands a payload (e.g. what is being shared) to every action that is
 * ContentAware. Callers name the setters with and without "set" (title/setTitle, cancelText/
 * setCancelText/negativeText, confirmText/setConfirmText/positiveText, type/setType/setMode/
 * requestCode); all are here.
 */
public class ComponentBuilder {

    /** An action that is given the builder's content() payload before the selector opens. */
    public interface ContentAware {
        void setContent(Parcelable content);
    }

    private Context context;
    private String title;
    private String cancelText;
    private String confirmText;
    private ActivityAction backAction;
    private SubmitAction submitAction;
    private ResultFetcher fetcher;
    private final List<EntryItemWrapper> items = new ArrayList<>();
    private Parcelable content;
    private int mode = -1;
    private int maxSelect = -1;

    public static ComponentBuilder create() {
        return new ComponentBuilder();
    }

    public ComponentBuilder with(Context context) {
        this.context = context;
        return this;
    }

    public ComponentBuilder title(String title) {
        this.title = title;
        return this;
    }

    public ComponentBuilder setTitle(String title) {
        return title(title);
    }

    public ComponentBuilder cancelText(String text) {
        this.cancelText = text;
        return this;
    }

    public ComponentBuilder setCancelText(String text) {
        return cancelText(text);
    }

    public ComponentBuilder negativeText(String text) {
        return cancelText(text);
    }

    public ComponentBuilder confirmText(String text) {
        this.confirmText = text;
        return this;
    }

    public ComponentBuilder setConfirmText(String text) {
        return confirmText(text);
    }

    public ComponentBuilder positiveText(String text) {
        return confirmText(text);
    }

    public ComponentBuilder addAction(ActivityAction action) {
        this.backAction = action;
        return this;
    }

    public ComponentBuilder addAction(SubmitAction action) {
        this.submitAction = action;
        return this;
    }

    public ComponentBuilder addAction(ResultFetcher action) {
        this.fetcher = action;
        return this;
    }

    public ComponentBuilder action(ActivityAction action) {
        return addAction(action);
    }

    public ComponentBuilder action(SubmitAction action) {
        return addAction(action);
    }

    public ComponentBuilder action(ResultFetcher action) {
        return addAction(action);
    }

    public ComponentBuilder items(List<? extends EntryItemWrapper> entries) {
        items.clear();
        if (entries != null) {
            items.addAll(entries);
        }
        return this;
    }

    public ComponentBuilder setItems(List<? extends EntryItemWrapper> entries) {
        return items(entries);
    }

    public ComponentBuilder content(Parcelable content) {
        this.content = content;
        return this;
    }

    public ComponentBuilder type(int type) {
        this.mode = type;
        return this;
    }

    public ComponentBuilder setType(int type) {
        return type(type);
    }

    public ComponentBuilder setMode(int mode) {
        return type(mode);
    }

    public ComponentBuilder requestCode(int code) {
        return type(code);
    }

    public ComponentBuilder maxSelect(int max) {
        this.maxSelect = max;
        return this;
    }

    public EntrySelectorLauncher toLauncher() {
        if (content != null) {
            if (submitAction instanceof ContentAware) {
                ((ContentAware) submitAction).setContent(content);
            }
            if (fetcher instanceof ContentAware) {
                ((ContentAware) fetcher).setContent(content);
            }
            if (backAction instanceof ContentAware) {
                ((ContentAware) backAction).setContent(content);
            }
        }
        EntrySelectorLauncher launcher = EntrySelectorLauncher.create()
                .from(context)
                .centerTitle(title)
                .leftTitle(cancelText)
                .rightTitle(confirmText)
                .backAction(backAction)
                .confirmAction(submitAction)
                .resultFetcher(fetcher)
                .maxLimit(maxSelect);
        if (!items.isEmpty()) {
            launcher.totalSource(items);
        }
        if (mode >= 0) {
            launcher.extra("mode", mode);
        }
        return launcher;
    }

    public void show() {
        if (context == null) {
            return;
        }
        if (mode >= 0) {
            toLauncher().startForResult(mode);
        } else {
            toLauncher().start();
        }
    }

    public void start() {
        show();
    }
}

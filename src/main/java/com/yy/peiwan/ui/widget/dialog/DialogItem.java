package com.yy.peiwan.ui.widget.dialog;

/**
 * One row of an item dialog: its text and what a tap on it does.
 */
public class DialogItem {
    public String text;
    /** 0 normal row, 1 the cancel row */
    public int type;
    public int styleRes;
    public DialogItemAction action;

    public DialogItem(String text, DialogItemAction action) {
        this(text, 0, action);
    }

    public DialogItem(String text, int type, DialogItemAction action) {
        this(text, type, 0, action);
    }

    /**
     * styleRes: the text appearance of the row (0: the default one).
     */
    public DialogItem(String text, int type, int styleRes, DialogItemAction action) {
        this.text = text;
        this.type = type;
        this.styleRes = styleRes;
        this.action = action;
    }

    /**
     * The tap on the row; callers name it onClick, onAction, onSelected, onSelect or execute.
     */
    public interface DialogItemAction {
        default void onClick() {
            onAction();
        }

        default void onAction() {
            onSelected();
        }

        default void onSelected() {
            onSelect();
        }

        default void onSelect() {
            execute();
        }

        default void execute() {
        }
    }
}

package com.yy.peiwan.ui.widget.dialog;

/**
 * The "delete this game nickname" row of the nickname menu.
 */
public class DeleteNickDialogItem extends DialogItem {

    public interface DeleteNickAction extends DialogItemAction {
    }

    public DeleteNickDialogItem(String text, DeleteNickAction action) {
        super(text, action);
    }
}

package com.yy.peiwan.ui.im;

import android.content.Context;

import com.yy.peiwan.R;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.yy.peiwan.ui.widget.dialog.DialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The "clear the chat history?" question of the chat screens: one confirm row and a cancel row;
 * onConfirm runs only on the confirm row.
 */
public class ConfirmDialogHelper {

    public static void show(Context context, DialogManager dialogManager, DialogItem.DialogItemAction onConfirm) {
        List<DialogItem> items = new ArrayList<>();
        items.add(new DialogItem(context.getString(R.string.str_my_message_clear_confirm_clear), onConfirm));
        dialogManager.showMenuDialog(context.getString(R.string.str_my_message_clear_confirm_title), items,
                context.getString(R.string.str_cancel));
    }

    public static void showClearConfirm(Context context, DialogManager dialogManager, DialogItem.DialogItemAction onConfirm) {
        show(context, dialogManager, onConfirm);
    }

    public static void showClearHistoryDialog(Context context, DialogManager dialogManager, DialogItem.DialogItemAction onConfirm) {
        show(context, dialogManager, onConfirm);
    }

    public static void showDeleteAllDialog(Context context, DialogManager dialogManager, DialogItem.DialogItemAction onConfirm) {
        show(context, dialogManager, onConfirm);
    }
}

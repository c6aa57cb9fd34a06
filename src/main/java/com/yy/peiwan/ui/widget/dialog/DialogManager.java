/*
 * Holds the screen's latest dialog in one field. Every show path first dismisses the held dialog,
 * then builds a new one from a platform AlertDialog.Builder, a ProgressDialog or a bare Dialog,
 * applies the stored cancelable and touch-outside flags, and stores it. The many public show
 * methods are synonyms that fill in defaults and fall into one private method per kind: ok,
 * ok/cancel and item list. showBuilder shows nothing while an Activity context is finishing. The
 * callback interfaces chain their default methods, so a caller may override whichever synonym it
 * likes.
 */
package com.yy.peiwan.ui.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yy.mobile.util.log.Logger2;

import java.util.List;

/**
 * Shows the dialogs of one screen, one at a time: a new dialog replaces the one shown.
 */
public class DialogManager {
    private static final String TAG = "DialogManager";
    /** messages longer than this go to a dialog rather than a toast */
    private static final int TOAST_MAX_LENGTH = 20;

    /**
     * Used for every builder, for the strings of the default button texts, and by canShow.
     */
    private final Context context;
    /**
     * The dialog last created or shown. The user may already have closed it, so checks go through
     * isShowing.
     */
    private Dialog dialog;
    /**
     * Set by showBuilder and reset to 0 by dismissDialog.
     */
    private int dialogType;
    /**
     * Applied to each new dialog. Several show methods overwrite these two fields, so a value
     * passed to one show stays the default for later ones.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public DialogManager(Context context) {
        this.context = context;
    }

    public DialogManager(Context context, boolean cancelable) {
        // The one-flag form uses the same value for back key and outside tap.
        this(context, cancelable, cancelable);
    }

    public DialogManager(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        this.context = context;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * Ok / cancel; callers name the ok step onOk or onConfirm.
     */
    public interface ConfirmCallback {
        default void onCancel() {
        }

        /**
         * ConfirmCallback's ok runs onOk, which falls to onConfirm by default, so overriding
         * either works. Overriding neither makes ok only close the dialog.
         */
        default void onOk() {
            onConfirm();
        }

        default void onConfirm() {
        }
    }

    /**
     * A single ok; callers name it onConfirm or onOk.
     */
    public interface ConfirmCallback2 {
        default void onConfirm() {
            // The chain runs the other way here: onConfirm falls to onOk.
            onOk();
        }

        default void onOk() {
        }
    }

    /**
     * A resend question: only the confirm matters.
     */
    public interface ResendCallback extends ConfirmCallback {
    }

    /**
     * The share-ticket dialog; each caller overrides the steps it handles.
     */
    public static abstract class ShareCallback {
        public void onCancel() {
        }

        public void onConfirm(String title, String url) {
        }

        public void onShare(String inviteTicket, String text) {
        }
    }

    public interface InputListener {
        /**
         * The only required step. The dialog stays open after it, and the listener closes the
         * dialog when it is done.
         */
        void onConfirm(Dialog dialog, EditText edt);

        default void onCancel() {
        }

        default void onDismiss(Dialog dialog) {
        }
    }

    public interface PasswordCallback {
        void onConfirm(String key);

        /**
         * No key given: the screen that needs it usually closes.
         */
        default void onCancel() {
        }
    }

    /*-------------------------------------------------------------------------------
     *  state
     *------------------------------------------------------------------------------*/

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // Applied to the held dialog as well, even if that one was already closed.
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setCanceledOnClickBackKey(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    public void setCanceledOnClickOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    public boolean isDialogShowing() {
        // False when nothing was shown yet or when the held dialog was closed by a button, the
        // back key or dismissDialog.
        return dialog != null && dialog.isShowing();
    }

    /**
     * The type given with the dialog shown (showItemListDialog), else 0.
     */
    public int getDialogType() {
        // dialogType is not reset when the user closes the dialog by a button or the back key, so
        // it is the showing check that makes this answer 0 then.
        return isDialogShowing() ? dialogType : 0;
    }

    /**
     * A fresh dialog in place of the one shown, which the caller sets up before showing it (window
     * features come before content).
     */
    public Dialog getDialog() {
        // Also dismisses the dialog shown until now and resets the type.
        return createDialog();
    }

    public void dismissDialog() {
        // Failures of dismiss are logged and swallowed, so the flow that called it goes on.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Logger2.warn(TAG, "dismiss failed: " + e);
            }
        }
        // Reset even when nothing was showing, so every new dialog starts with type 0 unless
        // showBuilder sets one.
        dialogType = 0;
    }

    /**
     * An empty dialog the caller fills (content view, window) and shows.
     */
    public Dialog createDialog() {
        dismissDialog();
        // Stored unshown, so isDialogShowing stays false until the caller shows it.
        dialog = new Dialog(context);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    /**
     * A builder for a dialog the caller puts together and shows itself.
     */
    public android.support.v7.app.AlertDialog.Builder createBuilder() {
        // The dialog built from this is not stored, so dismissDialog and isDialogShowing never see
        // it.
        return new android.support.v7.app.AlertDialog.Builder(context);
    }

    public static boolean shouldShowAsDialog(String msg) {
        // Example: a 21-character message gives true and a 20-character one false; null gives
        // false.
        return msg != null && msg.length() > TOAST_MAX_LENGTH;
    }

    private boolean canShow() {
        // A context that is not an Activity, such as the application, always passes.
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    private void showBuilder(AlertDialog.Builder builder, int type) {
        // Checked before dismissing, so while the activity is finishing the held dialog is left as
        // it is.
        if (!canShow()) {
            Logger2.warn(TAG, "activity finishing, dialog not shown");
            return;
        }
        dismissDialog();
        dialog = builder.create();
        // Applied after create, so these flags override whatever the builder set.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialogType = type;
        dialog.show();
    }

    private String text(int resId) {
        return context.getString(resId);
    }

    /*-------------------------------------------------------------------------------
     *  ok dialogs
     *------------------------------------------------------------------------------*/

    public void showOkDialog(String message, ConfirmCallback2 callback) {
        // Uses the current flag fields and the platform "OK" text.
        showOkDialog(message, text(android.R.string.ok), cancelable, canceledOnTouchOutside, callback);
    }

    public void showOkDialog(String message, boolean cancelable, boolean canceledOnTouchOutside, ConfirmCallback2 callback) {
        showOkDialog(message, text(android.R.string.ok), cancelable, canceledOnTouchOutside, callback);
    }

    public void showOkDialog(String message, boolean cancelable, ConfirmCallback2 callback) {
        // The one flag is used for both back key and outside tap.
        showOkDialog(message, text(android.R.string.ok), cancelable, cancelable, callback);
    }

    /**
     * linkify: the message may carry links (kept as plain text here).
     */
    public void showOkDialog(String message, boolean cancelable, ConfirmCallback2 callback, boolean linkify) {
        // linkify is not passed on.
        showOkDialog(message, text(android.R.string.ok), cancelable, cancelable, callback);
    }

    public void showOkDialog(String message, String okText, boolean cancelable, boolean canceledOnTouchOutside,
                             boolean linkify, boolean html, ConfirmCallback2 callback) {
        showOkDialog(message, okText, cancelable, canceledOnTouchOutside, callback);
    }

    private void showOkDialog(String message, String okText, boolean cancelable, boolean canceledOnTouchOutside,
                              final ConfirmCallback2 callback) {
        // Stored in the fields, so they become the defaults of later dialogs too.
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            // Calls ConfirmCallback2.onConfirm, which falls to onOk by default. A
                            // null callback makes the button only close the dialog.
                            callback.onConfirm();
                        }
                    }
                });
        showBuilder(builder, 0);
    }

    /*-------------------------------------------------------------------------------
     *  ok / cancel dialogs
     *------------------------------------------------------------------------------*/

    public void showOkCancelDialog(String message, boolean cancelable, ConfirmCallback callback) {
        // A null title means the dialog has no title line.
        showOkCancelDialog(null, message, text(android.R.string.ok), text(android.R.string.cancel), cancelable, callback);
    }

    public void showOkCancelDialog(String message, String okText, String cancelText, ConfirmCallback callback) {
        showOkCancelDialog(null, message, okText, cancelText, cancelable, callback);
    }

    public void showOkCancelDialog(String message, String okText, String cancelText, boolean cancelable, ConfirmCallback callback) {
        showOkCancelDialog(null, message, okText, cancelText, cancelable, callback);
    }

    /**
     * The button colours are the theme's here.
     */
    public void showOkCancelDialog(String message, String okText, int okColor, String cancelText, int cancelColor,
                                   boolean cancelable, ConfirmCallback callback) {
        // okColor and cancelColor are not passed on.
        showOkCancelDialog(null, message, okText, cancelText, cancelable, callback);
    }

    public void showOkCancelColorDialog(String message, String okText, int okColor, String cancelText, int cancelColor,
                                        boolean cancelable, ConfirmCallback callback) {
        showOkCancelDialog(null, message, okText, cancelText, cancelable, callback);
    }

    public void showCustomOkCancelDialog(String message, String okText, String cancelText, boolean cancelable, ConfirmCallback callback) {
        showOkCancelDialog(null, message, okText, cancelText, cancelable, callback);
    }

    public void showTitleOkCancelDialog(String title, String message, String okText, String cancelText, ConfirmCallback callback) {
        showOkCancelDialog(title, message, okText, cancelText, cancelable, callback);
    }

    public void showTitledConfirmDialog(String title, String message, String okText, String cancelText, ConfirmCallback callback) {
        showOkCancelDialog(title, message, okText, cancelText, cancelable, callback);
    }

    public void showConfirmDialog(String message, boolean cancelable, ConfirmCallback callback) {
        showOkCancelDialog(message, cancelable, callback);
    }

    public void showConfirmDialog(String message, String okText, String cancelText, ConfirmCallback callback) {
        showOkCancelDialog(message, okText, cancelText, callback);
    }

    public void showConfirmDialog(String message, boolean cancelable, boolean canceledOnTouchOutside, ConfirmCallback2 callback) {
        showOkDialog(message, cancelable, canceledOnTouchOutside, callback);
    }

    public void showConfirmDialog(String message, String okText, String cancelText, boolean cancelable, ConfirmCallback callback) {
        showOkCancelDialog(message, okText, cancelText, cancelable, callback);
    }

    public void showConfirm(String message, String okText, String cancelText, boolean cancelable, ConfirmCallback callback) {
        showOkCancelDialog(message, okText, cancelText, cancelable, callback);
    }

    public void showConfirm(String message, String okText, String cancelText, ConfirmCallback callback) {
        showOkCancelDialog(message, okText, cancelText, callback);
    }

    public void showConfirm(String message, boolean cancelable, boolean canceledOnTouchOutside, ConfirmCallback2 callback) {
        showOkDialog(message, cancelable, canceledOnTouchOutside, callback);
    }

    private void showOkCancelDialog(String title, String message, String okText, String cancelText, boolean cancelable,
                                    final ConfirmCallback callback) {
        // Only cancelable is stored; the touch-outside flag keeps its field value.
        this.cancelable = cancelable;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            // The positive button runs onOk and the negative one runs onCancel.
                            // The back key or an outside tap closes the dialog without either
                            // callback, since no cancel listener is set.
                            callback.onOk();
                        }
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
        // A null or empty title adds no title line.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        showBuilder(builder, 0);
    }

    /*-------------------------------------------------------------------------------
     *  item dialogs
     *------------------------------------------------------------------------------*/

    public void showItemDialog(String title, List<? extends DialogItem> items) {
        showItems(0, title, items, null);
    }

    public void showItemDialog(String title, List<? extends DialogItem> items, String cancelText) {
        showItems(0, title, items, cancelItem(cancelText));
    }

    public void showItemListDialog(String title, List<? extends DialogItem> items) {
        showItems(0, title, items, null);
    }

    public void show(String title, List<? extends DialogItem> items, String cancelText) {
        showItems(0, title, items, cancelItem(cancelText));
    }

    public void showItemListDialog(String title, List<? extends DialogItem> items, String cancelText) {
        showItems(0, title, items, cancelItem(cancelText));
    }

    /**
     * type is what getDialogType answers while it shows; bottom is the last row.
     */
    public void showItemListDialog(int type, String title, List<? extends DialogItem> items, DialogItem bottom) {
        // The only overload that takes a type (what getDialogType answers while this dialog shows)
        // and a ready-made bottom row.
        showItems(type, title, items, bottom);
    }

    public void showItems(String title, List<? extends DialogItem> items) {
        showItems(0, title, items, null);
    }

    public void showItems(String title, List<? extends DialogItem> items, String cancelText) {
        showItems(0, title, items, cancelItem(cancelText));
    }

    public void showItemsDialog(List<? extends DialogItem> items) {
        showItems(0, null, items, null);
    }

    public void showItemsDialog(String title, List<? extends DialogItem> items, String cancelText) {
        showItems(0, title, items, cancelItem(cancelText));
    }

    public void showListDialog(String title, List<? extends DialogItem> items, String cancelText) {
        showItems(0, title, items, cancelItem(cancelText));
    }

    public void showMenuDialog(String title, List<? extends DialogItem> items) {
        showItems(0, title, items, null);
    }

    public void showMenuDialog(String title, List<? extends DialogItem> items, String cancelText) {
        showItems(0, title, items, cancelItem(cancelText));
    }

    public void showOptionDialog(String title, List<? extends DialogItem> items, String cancelText) {
        showItems(0, title, items, cancelItem(cancelText));
    }

    public void showOptionsDialog(String title, List<? extends DialogItem> items, String cancelText) {
        showItems(0, title, items, cancelItem(cancelText));
    }

    private DialogItem cancelItem(String cancelText) {
        // A null or empty cancel text adds no cancel row.
        if (TextUtils.isEmpty(cancelText)) {
            return null;
        }
        // Type 1 marks it as the cancel row. Its action does nothing, because showItems' click
        // handler already closes the dialog before any action runs.
        return new DialogItem(cancelText, 1, new DialogItem.DialogItemAction() {
            @Override
            public void onClick() {
                // the cancel row only closes the dialog
            }
        });
    }

    private void showItems(int type, String title, List<? extends DialogItem> items, DialogItem bottom) {
        // Example: 3 items plus a cancel row give count 4, with the items in slots 0 to 2 and the
        // cancel row in slot 3; null items and no bottom row give an empty list.
        final int count = (items == null ? 0 : items.size()) + (bottom == null ? 0 : 1);
        final DialogItem[] rows = new DialogItem[count];
        String[] texts = new String[count];
        for (int i = 0; items != null && i < items.size(); i++) {
            rows[i] = items.get(i);
        }
        if (bottom != null) {
            rows[count - 1] = bottom;
        }
        for (int i = 0; i < count; i++) {
            // A null row shows as empty text and does nothing when tapped.
            texts[i] = rows[i] == null ? "" : rows[i].text;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setItems(texts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Dismissing first also resets the type, and it means an action that shows
                        // another dialog through this manager is not closed right after.
                        dismissDialog();
                        DialogItem item = rows[which];
                        if (item != null && item.action != null) {
                            item.action.onClick();
                        }
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        showBuilder(builder, type);
    }

    /*-------------------------------------------------------------------------------
     *  custom, input and progress dialogs
     *------------------------------------------------------------------------------*/

    public void showCustomDialog(View view) {
        // The caller's view fills the whole dialog; there are no buttons, so it closes by back
        // key, outside tap or dismissDialog.
        showBuilder(new AlertDialog.Builder(context).setView(view), 0);
    }

    public void showViewDialog(View view) {
        showCustomDialog(view);
    }

    /**
     * An input under an image (a verification code picture); confirm hands the dialog and the
     * input to the listener, which closes the dialog when it is done.
     */
    public void showImageInputDialog(String title, String hint, String text, int inputType, Bitmap image,
                                     final InputListener listener) {
        // The image, when given, goes above the input in one vertical column.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (image != null) {
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(image);
            layout.addView(imageView);
        }
        final EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setText(text);
        // 0 keeps the EditText's default input type.
        if (inputType != 0) {
            editText.setInputType(inputType);
        }
        layout.addView(editText);
        // The positive button is created with no handler so that it exists; its real handler is
        // set after show.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(text(android.R.string.ok), null)
                .setNegativeButton(text(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        showBuilder(builder, 0);
        // getButton returns the button only once the dialog is shown. Replacing the button view's
        // click listener skips AlertDialog's closing on a button tap, so a wrong input can be
        // retried while the dialog stays open. Nothing is wired when the held dialog is not an
        // AlertDialog.
        if (dialog instanceof AlertDialog) {
            // Captured so the callbacks receive this dialog even after a later show has replaced
            // the field.
            final Dialog shown = dialog;
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (listener != null) {
                        listener.onDismiss(shown);
                    }
                }
            });
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onConfirm(shown, editText);
                    }
                }
            });
        }
    }

    public void showPasswordDialog(final PasswordCallback callback) {
        final EditText editText = new EditText(context);
        // Masks the typed characters.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(editText)
                .setPositiveButton(text(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onConfirm(editText.getText().toString());
                        }
                    }
                })
                .setNegativeButton(text(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
        showBuilder(builder, 0);
    }

    public void hideProgress() {
        // Closes whatever dialog is held, not only a progress one.
        dismissDialog();
    }

    public void showProgressDialog(Context context, String message) {
        // The given context builds the dialog, while canShow still checks the manager's own
        // context.
        showProgressDialog(context, message, cancelable);
    }

    public void showProgressDialog(Context context, String message, boolean cancelable) {
        // Stored before the finishing check, so it stays the default even when nothing is shown.
        this.cancelable = cancelable;
        if (!canShow()) {
            return;
        }
        dismissDialog();
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(message);
        progress.setCancelable(cancelable);
        progress.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Stored so that hideProgress and dismissDialog can close it; its type stays 0 because
        // dismissDialog reset it just before.
        dialog = progress;
        progress.show();
    }
}

/*
 * Builds one kind of AlertDialog per group of methods: a message with one button, a confirm/cancel
 * choice, a text entry, a list menu and a picture-code entry. Many public overloads just fill
 * defaults and forward to one builder method per kind. Each builder checks canShow, then goes
 * through display, which dismisses this instance's previous dialog before showing the new one.
 * Button handlers call dismissDialog before the callback. The picture-code dialog is also kept in
 * static fields, so updatePicCode can swap its image from any instance.
 */
package com.yy.peiwan.baseui.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The app's prompts: message, choice, input, menu and picture-code dialogs. One instance shows
 * one dialog at a time; a new show replaces the one on screen.
 */
public class ConfirmDialog {

    /**
     * Default button texts ("OK" and "Cancel"); they are also used when a caller passes null or
     * empty text.
     */
    private static final String OK = "确定";
    private static final String CANCEL = "取消";

    /** A message with one button. Callers implement one of the two. */
    public interface ConfirmCallback {
        /**
         * onConfirm forwards to onOk, so a caller can override either one; overriding neither
         * makes the button only close the dialog.
         */
        default void onConfirm() {
            onOk();
        }

        default void onOk() {
        }
    }

    /** A message with confirm and cancel. */
    public interface ChoiceCallback {
        /**
         * Same forwarding as ConfirmCallback; onCancel does nothing by default.
         */
        default void onConfirm() {
            onOk();
        }

        default void onOk() {
        }

        default void onCancel() {
        }
    }

    /** A text entry. onConfirm returns false to keep the dialog open. */
    public interface InputCallback {
        default void onInput(String content) {
        }

        /**
         * By default the text is passed to onInput and true is returned, so the dialog closes.
         */
        default boolean onConfirm(String content) {
            onInput(content);
            return true;
        }

        default void onCancel() {
        }

        default void onDismiss() {
        }
    }

    /** A picture-code entry: the dialog and its field are handed over to check and close. */
    public interface VerifyCallback {
        /**
         * No defaults: an implementer must handle all three.
         */
        void onCancel();

        void onConfirm(Dialog dialog, EditText et);

        void onRetry(Dialog dialog);
    }

    /** The picture-code dialog on screen, so a later request can swap its image. */
    private static Dialog picCodeDialog;
    /**
     * Static, so it is shared by every instance, like picCodeDialog.
     */
    private static ImageView picCodeView;

    private final Context context;
    /**
     * This instance's current dialog; null before the first show and after dismissDialog.
     */
    private Dialog dialog;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    /**
     * A dialog hidden with hide counts as not showing.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public boolean isDialogShowing() {
        return isShowing();
    }

    public void dismiss() {
        dismissDialog();
    }

    /** Takes the dialog off the screen but keeps it, so show can bring it back. */
    public void hide() {
        // Hiding fires no dismiss listener, so the field and any picture-code statics stay set.
        if (dialog != null) {
            dialog.hide();
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Cleared even when nothing was showing, so isShowing is false afterwards.
        dialog = null;
    }

    private boolean canShow() {
        // Skips showing for an Activity that is finishing, whose window can no longer take a
        // dialog.
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }

    private void display(AlertDialog.Builder builder, boolean cancelable, boolean canceledOnTouchOutside) {
        // Only one dialog per instance: the old one is dismissed, which also fires its dismiss
        // listener.
        dismissDialog();
        dialog = builder.create();
        // Flags are applied before show, so they hold from the first frame.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    private static String or(String text, String fallback) {
        // Null and "" both fall back, so a button never shows empty text.
        return TextUtils.isEmpty(text) ? fallback : text;
    }

    // ---- one button ----

    public void showOkDialog(String msg, boolean cancelable, boolean canceledOnTouchOutside, final ConfirmCallback callback) {
        // Each one-button form passes OK and leaves both extra flags false, except the
        // forced-update form, which passes showTitle.
        showConfirmDialog(msg, OK, cancelable, canceledOnTouchOutside, false, false, callback);
    }

    public void showConfirmDialog(String msg, boolean cancelable, boolean canceledOnTouchOutside, ConfirmCallback callback) {
        showConfirmDialog(msg, OK, cancelable, canceledOnTouchOutside, false, false, callback);
    }

    /** The forced-update form: the last flag is showTitle of the full form. */
    public void showConfirmDialog(String msg, boolean cancelable, boolean canceledOnTouchOutside, ConfirmCallback callback,
                                  boolean showTitle) {
        showConfirmDialog(msg, OK, cancelable, canceledOnTouchOutside, showTitle, false, callback);
    }

    public void showTipDialog(String msg, boolean cancelable, ConfirmCallback callback) {
        // The one cancelable flag covers both the back key and a touch outside.
        showConfirmDialog(msg, OK, cancelable, cancelable, false, false, callback);
    }

    public void showTipDialogWithFlags(String msg, boolean cancelable, boolean canceledOnTouchOutside, ConfirmCallback callback) {
        showConfirmDialog(msg, OK, cancelable, canceledOnTouchOutside, false, false, callback);
    }

    public void showConfirm(String msg, boolean cancelable, boolean canceledOnTouchOutside, ConfirmCallback callback) {
        showConfirmDialog(msg, OK, cancelable, canceledOnTouchOutside, false, false, callback);
    }

    /** With a null callback the button only closes the dialog. */
    public void showMessage(String msg, boolean cancelable, boolean canceledOnTouchOutside, ConfirmCallback callback) {
        showConfirmDialog(msg, OK, cancelable, canceledOnTouchOutside, false, false, callback);
    }

    /**
     * The message and one button. The last two flags are kept from the older signature; this
     * dialog has no title and no close mark to switch.
     */
    public void showConfirmDialog(String msg, String okText, boolean cancelable, boolean canceledOnTouchOutside,
                                  boolean showTitle, boolean showClose, final ConfirmCallback callback) {
        if (!canShow()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(or(okText, OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Dismissing before the callback lets the callback open a new dialog
                        // through this instance without it being dismissed straight after.
                        dismissDialog();
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                });
        display(builder, cancelable, canceledOnTouchOutside);
    }

    // ---- confirm and cancel ----

    public void showChoiceDialog(String msg, String okText, String cancelText, boolean cancelable, ChoiceCallback callback) {
        showChoice(msg, okText, cancelText, cancelable, callback);
    }

    public void showChoiceDialog(String msg, String okText, String cancelText, ChoiceCallback callback) {
        // Forms with no cancelable flag default to true.
        showChoice(msg, okText, cancelText, true, callback);
    }

    public void showChoiceDialog(String msg, boolean cancelable, ChoiceCallback callback) {
        showChoice(msg, OK, CANCEL, cancelable, callback);
    }

    public void showOkCancelDialog(String msg, boolean cancelable, ChoiceCallback callback) {
        showChoice(msg, OK, CANCEL, cancelable, callback);
    }

    public void showCustomOkCancelDialog(String msg, String okText, String cancelText, boolean cancelable, ChoiceCallback callback) {
        showChoice(msg, okText, cancelText, cancelable, callback);
    }

    public void showConfirmDialog(String msg, boolean cancelable, ChoiceCallback callback) {
        showChoice(msg, OK, CANCEL, cancelable, callback);
    }

    public void showConfirm(String msg, String okText, String cancelText, ChoiceCallback callback) {
        showChoice(msg, okText, cancelText, true, callback);
    }

    public void showConfirm(String msg, boolean cancelable, ChoiceCallback callback) {
        showChoice(msg, OK, CANCEL, cancelable, callback);
    }

    public void showConfirmWithButtons(String msg, String okText, String cancelText, boolean cancelable, ChoiceCallback callback) {
        showChoice(msg, okText, cancelText, cancelable, callback);
    }

    public void show(String msg, boolean cancelable, ChoiceCallback callback) {
        showChoice(msg, OK, CANCEL, cancelable, callback);
    }

    /** Cancel, back and a touch outside all count as cancel. */
    private void showChoice(String msg, String okText, String cancelText, boolean cancelable, final ChoiceCallback callback) {
        if (!canShow()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(or(okText, OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Same order as the one-button form: clear this dialog first, then the
                        // callback.
                        dismissDialog();
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .setNegativeButton(or(cancelText, CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        dismissDialog();
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // Runs for the back key or a touch outside. A button click dismisses
                        // without cancelling, so onCancel runs once per close either way.
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
        // When cancelable is false, only the two buttons can close the dialog.
        display(builder, cancelable, cancelable);
    }

    // ---- input ----

    public void showInputDialog(String title, boolean cancelable, boolean canceledOnTouchOutside, boolean isPassword,
                                InputCallback callback) {
        // No message or hint in this form.
        showInput(title, null, null, cancelable, canceledOnTouchOutside, isPassword, callback);
    }

    public void showInputDialog(String title, String message, String hint, boolean cancelable, InputCallback callback) {
        // This form never masks the text.
        showInput(title, message, hint, cancelable, cancelable, false, callback);
    }

    private void showInput(String title, String message, String hint, boolean cancelable, boolean canceledOnTouchOutside,
                           boolean isPassword, final InputCallback callback) {
        if (!canShow()) {
            return;
        }
        final EditText input = new EditText(context);
        input.setHint(hint);
        input.setSingleLine(true);
        if (isPassword) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // OK gets no listener here, because AlertDialog's own handler would always close the
        // dialog; the real handler is set after show.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(input)
                .setPositiveButton(OK, null)
                .setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        dismissDialog();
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
        display(builder, cancelable, canceledOnTouchOutside);
        // Set on the dialog once it exists. It fires for OK, Cancel, back and a touch outside, and
        // when a later show on this instance replaces the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        // Set after show, so a false answer keeps the dialog open.
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are dropped: "  abc " arrives as "abc".
                String content = input.getText().toString().trim();
                // With no callback, OK simply closes the dialog.
                if (callback == null || callback.onConfirm(content)) {
                    dismissDialog();
                }
            }
        });
    }

    // ---- menu ----

    public void show(String title, List<MenuItem> items) {
        // Menu with a title and the default cancel text.
        showMenuList(title, items, CANCEL);
    }

    public void show(List<MenuItem> items, String cancelText) {
        showMenuList(null, items, cancelText);
    }

    public void showMenu(List<MenuItem> items, String cancelText) {
        showMenuList(null, items, cancelText);
    }

    private void showMenuList(String title, final List<MenuItem> items, String cancelText) {
        // A null list shows nothing; an empty list shows only the cancel button.
        if (!canShow() || items == null) {
            return;
        }
        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) {
            // A null entry shows as a blank row, and picking it does nothing.
            titles[i] = items.get(i) == null ? "" : items.get(i).title;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        dismissDialog();
                        // which is the row index, and titles was built in the same order as items.
                        MenuItem item = items.get(which);
                        if (item != null && item.callback != null) {
                            item.callback.onSelected();
                        }
                    }
                })
                .setNegativeButton(or(cancelText, CANCEL), null);
        // A menu can always be closed with back or an outside touch.
        display(builder, true, true);
    }

    // ---- picture code ----

    public void showPicCodeDialog(String tips, String confirm, String cancel, boolean cancelable, Bitmap code,
                                  final VerifyCallback callback) {
        if (!canShow()) {
            return;
        }
        LinearLayout layout = new LinearLayout(context);
        // The picture sits above the entry field.
        layout.setOrientation(LinearLayout.VERTICAL);
        final ImageView image = new ImageView(context);
        image.setImageBitmap(code);
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        layout.addView(image);
        layout.addView(input);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(tips)
                .setView(layout)
                .setPositiveButton(or(confirm, OK), null)
                .setNegativeButton(or(cancel, CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        dismissDialog();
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
        display(builder, cancelable, cancelable);
        // Captured so the listeners below keep pointing at this dialog even after the dialog field
        // moves on.
        final Dialog shown = dialog;
        picCodeDialog = shown;
        picCodeView = image;
        shown.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Clears the statics only if no newer picture-code dialog has replaced this one,
                // so an old dismiss cannot wipe a new one.
                if (picCodeDialog == shown) {
                    picCodeDialog = null;
                    picCodeView = null;
                }
            }
        });
        // The callback checks the code and closes the dialog itself.
        ((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback, OK does nothing and the dialog stays open.
                if (callback != null) {
                    callback.onConfirm(shown, input);
                }
            }
        });
        // Tapping the picture passes the dialog to onRetry; the dialog stays open.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRetry(shown);
                }
            }
        });
    }

    /**
     * Puts a new code into the picture-code dialog on screen (null clears it while a new one is
     * fetched). Returns false when none is showing, so the caller opens one.
     */
    public boolean updatePicCode(Bitmap code, boolean cancelable) {
        // A dismissed or hidden dialog counts as not showing.
        if (picCodeDialog == null || !picCodeDialog.isShowing() || picCodeView == null) {
            return false;
        }
        picCodeView.setImageBitmap(code);
        // Changes only cancelability; the text field and its content are left as they are.
        picCodeDialog.setCancelable(cancelable);
        return true;
    }
}

package com.yy.peiwan.ui.widget.dialog;

/**
 * The app's plain confirm dialog (DialogManager shows it); Listener hears the answer.
 */
public class CommonDialog {

    /**
     * Each screen overrides the answers it acts on.
     */
    public interface Listener {
        default void onConfirm() {
        }

        default void onCancel() {
        }
    }
}

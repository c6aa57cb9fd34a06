package com.yy.peiwan.ui.widget.dialog;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DialogCallbackNamesTest {

    @Test
    public void eachNameTheScreensUseForTheOkStepIsReached() {
        final List<String> calls = new ArrayList<>();
        DialogManager.ConfirmCallback byConfirm = new DialogManager.ConfirmCallback() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }
        };
        DialogManager.ConfirmCallback2 byOk = new DialogManager.ConfirmCallback2() {
            @Override
            public void onOk() {
                calls.add("ok");
            }
        };
        DialogItem.DialogItemAction byAction = new DialogItem.DialogItemAction() {
            @Override
            public void onAction() {
                calls.add("action");
            }
        };
        // DialogManager calls onOk, onConfirm and onClick
        byConfirm.onOk();
        byOk.onConfirm();
        byAction.onClick();
        assertEquals("[confirm, ok, action]", calls.toString());
    }
}

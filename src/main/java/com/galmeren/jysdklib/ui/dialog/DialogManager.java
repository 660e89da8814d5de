/*
 * Process-wide registry of dialogs: callers add dialogs as they open them, and removeDialog
 * dismisses the ones still showing and empties the list in one pass.
 */
package com.galmeren.jysdklib.ui.dialog;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录后弹出的对话框（公告、实名认证），防沉迷提示出现前统一关闭
 */
public class DialogManager {
    /**
     * volatile lets the double-checked lazy creation in getInstance publish a fully built instance
     * to other threads.
     */
    private static volatile DialogManager instance;
    private final List<Dialog> dialogs = new ArrayList<>();

    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    public void addDialog(Dialog dialog) {
        dialogs.add(dialog);
    }

    public void removeDialog() {
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Clearing after the loop also drops dialogs that had already closed, so each registered
        // dialog is handled by at most one removeDialog call unless it is added again.
        dialogs.clear();
    }
}

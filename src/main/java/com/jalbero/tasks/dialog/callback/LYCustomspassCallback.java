package com.jalbero.tasks.dialog.callback;

/** Result of a red packet dialog (level pass, bubbles, eliminate, level-up). */
public interface LYCustomspassCallback {
    void onDismiss();

    void close(int type);
}

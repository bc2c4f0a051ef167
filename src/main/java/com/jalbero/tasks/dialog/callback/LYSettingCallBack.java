package com.jalbero.tasks.dialog.callback;

/** Settings dialog: leave the game, or switch music / sound. */
public interface LYSettingCallBack {
    void exit();

    void music(boolean on);

    void sound(boolean on);
}

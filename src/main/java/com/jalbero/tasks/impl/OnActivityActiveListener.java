package com.jalbero.tasks.impl;

import androidx.annotation.Keep;

/** Told when the host activity resumes or pauses. */
@Keep
public interface OnActivityActiveListener {
    void onResume();

    void onPause();
}

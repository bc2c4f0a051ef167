/*
 * Delivers a loaded main task page, or a failure without details.
 */
package com.jalbero.tasks.impl;

import com.jalbero.tasks.model.MainTaskInfo;

public interface OnMainTaskUpdateCallback {
    void onSucceed(MainTaskInfo info);

    void onError();
}

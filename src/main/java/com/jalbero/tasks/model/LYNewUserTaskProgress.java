/*
 * A new-user task's type code, description and reward text, kept by @Keep.
 */
package com.jalbero.tasks.model;

import androidx.annotation.Keep;

@Keep
public class LYNewUserTaskProgress {
    public int type;
    public String desc;
    public String reward;
}

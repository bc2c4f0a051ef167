/*
 * Holds an invited user's name, avatar and update time string.
 */
package com.jalbero.tasks.model;

/** An invited user. */
public class LYInviteUserInfo {
    public String user_name;
    public String update_time;
    public String avatar;
}

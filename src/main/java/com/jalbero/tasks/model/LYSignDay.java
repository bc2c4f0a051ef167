package com.jalbero.tasks.model;

/** One day cell of the sign-in list. */
public class LYSignDay {
    public int day;
    public String money;
    public boolean isSign;
}

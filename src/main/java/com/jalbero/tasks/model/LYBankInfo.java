package com.jalbero.tasks.model;

/** Piggy bank: coins to receive today and tomorrow. */
public class LYBankInfo {
    public boolean received;
    public int today_receive;
    public int tomorrow_receive;
}

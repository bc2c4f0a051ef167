package com.jalbero.tasks.model;

/** The app of an update task and its local download state. */
public class LYUpdateTaskInfo {
    public String app_name;
    public String package_name;
    public String icon;
    public String download_url;
    /** -1 not downloaded, 0 downloading, 1 installed, 2 downloaded, 3 done. */
    public int status = -1;
    public int downloadProgress;
    public String path;
    public boolean showReport;
    public boolean clickReport;
    public boolean downloadReport;
    public boolean installReport;
}

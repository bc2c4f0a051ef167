package calmevex.ad;

import android.graphics.Bitmap;

/**
 * One app from an ad, as the retained-app list shows it (a row of third_wake_ad).
 */
public class RetainedAd {
    /** The package name. */
    public String packageName;
    /** The app's display name; also the key its install time is saved under. */
    public String appName;
    public Bitmap icon;
    /** Install time (server time), 0 while not installed. */
    public long installTime;
    /** Installed. */
    public boolean installed;
    /** The downloaded APK, for a reinstall. */
    public String filePath;
    public RewardState rewardState = new RewardState();

    /** Which of the tasks 23-26 are done. */
    public static class RewardState {
        public boolean firstDone, secondDone, thirdDone, fourthDone;
    }

    /**
     * A task of this app: reward is its coin reward, startTime/endTime the start and end
     * of its time window, done marks it done and available means it can be started now.
     */
    public static class Progress {
        public int reward;
        public long startTime, endTime;
        public boolean done, available;
    }
}

package calmevex.update;

/** Runs an update check (LYGameTaskManager.checkAppUpdate starts it on its own thread). */
public class AppUpdateTask implements Runnable {
    public final AppUpdateChecker checker;

    public AppUpdateTask(AppUpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        checker.check();
    }
}

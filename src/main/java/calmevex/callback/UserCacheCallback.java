package calmevex.callback;

/** Outcome of the user check before a withdrawal: 0 go on, 1 open the reward page, 2 open the gift dialog. */
public interface UserCacheCallback {
    void onCacheResult(int action);

    void onError(String msg);
}

package calmevex.callback;

/** Choice made in the video-coin tip dialogs: play a video (with or without the lucky bonus) or refresh. */
public interface RewardVideoCallback {
    void onPlayVideo();

    void onRefresh();

    void onPlayVideoNoLuck();
}

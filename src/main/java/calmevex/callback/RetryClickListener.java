/*
 * Retries the fragment's load: the empty view is hidden and the progress bar shown before loadAds
 * runs.
 */
package calmevex.callback;

import android.view.View;

import com.jalbero.tasks.fragment.LYRetainedAdFragment;

/** Loads the retained-app list again after a failed load. */
public class RetryClickListener implements View.OnClickListener {
    public final LYRetainedAdFragment fragment;

    public RetryClickListener(LYRetainedAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.emptyView.setVisibility(View.GONE);
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.loadAds();
    }
}

package calmevex.listener;

import calmevex.refresh.AdLoadResult;

/** Pull to refresh: load the first page again. */
public interface AdLoadListener {
    void onAdLoaded(AdLoadResult result);
}

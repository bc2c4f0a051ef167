package calmevex.listener;

import calmevex.refresh.RefreshLayout;

/** Pull up at the end of the list: load the next page. */
public interface AdStateListener {
    void onLoadMore(RefreshLayout result);
}

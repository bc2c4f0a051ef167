package calmevex.listener;

import calmevex.refresh.RefreshLayout;

/** Pull to refresh: load the first page again. */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}

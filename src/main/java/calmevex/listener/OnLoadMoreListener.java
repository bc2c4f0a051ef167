package calmevex.listener;

import calmevex.refresh.RefreshLayout;

/** Pull up at the end of the list: load the next page. */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}

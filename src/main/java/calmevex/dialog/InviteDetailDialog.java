/*
 * Shows a non-cancelable dialog that lists invited users under two tabs, which send state 0 (wait)
 * or 1 (withdraw) with the invite list request. show clicks the wait tab, which resets page to 1
 * and loads the first page. Pull-to-refresh reloads page 1 of the current tab, and load-more
 * advances page and appends to the list. The fields page, currentTab and inviteList are shared by
 * the click and refresh handlers, the request callback and the adapter, which reads inviteList
 * directly. show and every load use the views that customPanel assigns, so those views must exist
 * before either runs.
 */
package calmevex.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.base.utils.LYImageLoader;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.model.LYInviteUserInfo;
import com.jalbero.tasks.third.smartrefresh.SmartRefreshLayout;
import com.jalbero.tasks.third.smartrefresh.footer.ClassicsFooter;
import com.jalbero.tasks.third.smartrefresh.header.ClassicsHeader;
import com.qq.e.comm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import calmevex.listener.OnRefreshListener;
import calmevex.listener.OnLoadMoreListener;
import calmevex.refresh.RefreshLayout;
import calmevex.request.InviteListRequest;
import calmevex.response.InviteListResponse;
import calmevex.util.StatusBarUtils;

public class InviteDetailDialog extends LYBaseDialog implements View.OnClickListener{

    /**
     * Tab buttons. onClick lifts the selected one with translationZ 1 and sets the other to 0.
     */
    public ImageView withdrawTab;
    public ImageView waitTab;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public TextView emptyView;
    /**
     * Static reference to a dialog; onDismissed sets it back to null.
     */
    public static InviteDetailDialog instance;

    public InviteAdapter adapter;

    /**
     * Rows shown by the adapter. A first-page load replaces them and a load-more appends to them.
     */
    public List<LYInviteUserInfo> inviteList = new ArrayList<>();

    /**
     * 1-based page number sent with each request. It is reset to 1 on a tab change or refresh,
     * raised by load-more, and lowered again when that load-more fails.
     */
    public int page = 1;
    public int pageSize = 10;
    /**
     * 0 for the wait tab and 1 for the withdraw tab. It is sent as the request state and used to
     * drop answers for a tab that is no longer shown.
     */
    public int currentTab = 0;

    public InviteDetailDialog(Context context) {
        // Builds a centered, wrap-content dialog with a translucent background. On Lollipop and
        // later it also makes the status bar transparent and lets the layout draw under it.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1,
                false, R.color.translucent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            StatusBarUtils.setWindowFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));

            View rootView = findViewById(R.id.root_layout);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
            }
        }

        // With cancelling and outside-touch dismissal turned off, back presses and outside taps do
        // nothing, so only the close button ends the dialog.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public View customPanel() {
        // Inflates the panel and keeps references to the tabs, refresh layout, list and empty view
        // that loadInvitees later updates.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_invitation_detail, null);
        rootView.findViewById(R.id.close).setOnClickListener(this);
        
        waitTab = rootView.findViewById(R.id.wait);
        waitTab.setOnClickListener(this);
        withdrawTab = rootView.findViewById(R.id.withdraw);
        withdrawTab.setOnClickListener(this);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout result) {
                // A pull-down refresh restarts from page 1 of the current tab and replaces the
                // list, because loadMore is false.
                page = 1;
                loadInvitees(currentTab,false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout result) {
                // page is advanced before the request, so loadInvitees asks for the next page and
                // appends to the list; a failed request takes it back.
                page++;
                loadInvitees(currentTab,true);
            }
        });
        recyclerView = rootView.findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter reads inviteList from the dialog, so calling notifyDataSetChanged after each
        // change to that list is what redraws the rows.
        adapter = new InviteAdapter();
        recyclerView.setAdapter(adapter);
        emptyView = rootView.findViewById(R.id.empty);
        return rootView;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View view) {
        // Choosing a tab, including the one already shown, restarts at page 1, so its list
        // replaces the old one instead of being appended to it.
        if (view.getId() == R.id.wait){
            page = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                waitTab.setTranslationZ(1);
                withdrawTab.setTranslationZ(0);
            }
            currentTab = 0;
            loadInvitees(currentTab,false);
        }else if (view.getId() == R.id.withdraw){
            page = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                withdrawTab.setTranslationZ(1);
                waitTab.setTranslationZ(0);
            }
            currentTab = 1;
            loadInvitees(currentTab,false);
        }else if (view.getId() == R.id.close){
            dismiss();
        }
    }

    /**
     * Requests one page for the given state using the current page and pageSize fields. state and
     * loadMore are fixed at call time, but currentTab and page are read again when the answer
     * arrives, so a tab switch made in between changes how the answer is handled.
     */
    public void loadInvitees(final int state, final boolean loadMore) {
        InviteListRequest request = new InviteListRequest.InviteListRequestDefault(mContext);
        // The request carries the logged-in user's token from the task manager.
        request.token = LYGameTaskManager.getInstance().getUserInfo().token;
        request.state = state;
        request.page = page;
        request.pageSize = pageSize;
        new InviteListRequest(request.context, request).request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {

            }

            @Override
            public void onResponse(LYBaseResponse response) {
                // An answer for a tab left since only ends its load-more; the list shows the tab now chosen.
                if (state != currentTab) {
                    if (loadMore) refreshLayout.finishLoadMore(2000);
                    return;
                }
                InviteListResponse inviteListResponse = (InviteListResponse) response;
                List<LYInviteUserInfo> lists = inviteListResponse.getListData();
                // For a non-empty page, load-more appends the rows. A refresh replaces the list
                // and clears any earlier no-more-data state, so load-more works again.
                if (lists.size() > 0) {
                    if (loadMore){
                        refreshLayout.finishLoadMore(2000);
                        inviteList.addAll(lists);
                    }else {
                        refreshLayout.finishRefresh(2000);
                        refreshLayout.resetNoMoreData();
                        inviteList.clear();
                        inviteList.addAll(lists);
                    }
                    
                    // An earlier empty first page may have hidden the list, so it is made visible
                    // again here.
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty first page swaps the list for the empty view. An empty later page
                    // reached by load-more tells the footer there is no more data.
                    if (page == 1){
                        refreshLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }else {
                        if (loadMore){
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (loadMore){
                    // The page that failed is asked for again by the next load-more.
                    if (state == currentTab) page--;
                    refreshLayout.finishLoadMore(2000, false);
                }else {
                    // A failed refresh ends the header animation marked as unsuccessful; page
                    // stays at 1.
                    refreshLayout.finishRefresh(2000, false);
                }
            }
        });
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
    }

    @Override
    public void show() {
        super.show();
        // Each show starts on the wait tab at page 1 by simulating a click on it.
        waitTab.callOnClick();
    }

    /**
     * Adapter with a single row type whose rows mirror inviteList by position.
     */
    public class InviteAdapter extends RecyclerView.Adapter {


        @Override
        public int getItemCount() {
            return inviteList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            InviteViewHolder holder = (InviteViewHolder) viewHolder;
            LYInviteUserInfo invite = inviteList.get(position);
            holder.nameView.setText(invite.user_name);
            holder.timeView.setText(invite.update_time);
            // An empty avatar URL falls back to the bundled default image, loaded with the same
            // corner rounding of 500.
            if (!StringUtil.isEmpty(invite.avatar)) {
                LYImageLoader.with(mContext).load(invite.avatar).setRoundedCorners(500).into(holder.avatarView);
            } else {
                LYImageLoader.with(mContext).load(R.drawable.avatar_default).setRoundedCorners(500).into(holder.avatarView);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Inflates against the parent with attachToRoot false, so the row gets the parent's
            // layout params and the RecyclerView attaches it itself.
            View row = LayoutInflater.from(mContext).inflate(R.layout.ly_item_invitation_detail, viewGroup, false);
            return new InviteViewHolder(row);
        }

        /**
         * Caches the avatar, name and time views so binding a row needs no view lookups.
         */
        public class InviteViewHolder extends RecyclerView.ViewHolder {

            public ImageView avatarView;
            public TextView nameView;
            public TextView timeView;

            public InviteViewHolder(@NonNull View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.img);
                nameView = itemView.findViewById(R.id.name);
                timeView = itemView.findViewById(R.id.time);
            }
        }
    }
}

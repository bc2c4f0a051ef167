/*
 * Shows the signed-in user's withdrawal records in a centered dialog holding a list. Each time the
 * dialog is shown, onShow asks the server for up to 50 records, keeps the items that are maps in
 * records, and tells RecordAdapter to redraw; the empty text shows when nothing was kept.
 * RecordAdapter reads records by position and turns each map's fields into text through text(),
 * which also lets the status code match its label.
 */
package calmevex.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.utils.LYToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import calmevex.request.WithdrawalsRecordRequest;

/**
 * The user's withdrawal records (withdrawals-record, first page of 50). Each record is a JSON
 * object with "money", "title", "create_time" and "status" (0 under review, 1 paid, 2 refused).
 */
public class WithdrawDetailDialog extends LYBaseDialog {
    public static WithdrawDetailDialog instance;
    public TextView emptyText;
    /**
     * Filled by the request callback in onShow and read by RecordAdapter; it is cleared before
     * each refill, so reopening the dialog never doubles the list.
     */
    public List<Map<?, ?>> records = new ArrayList<>();
    public RecordAdapter adapter;

    public WithdrawDetailDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        DialogStyle.apply(this);
        adapter = new RecordAdapter();
        ((RecyclerView) findViewById(R.id.recycler)).setAdapter(adapter);
    }

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_withdraw_detail, null);
        emptyText = view.findViewById(R.id.empty);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Runs on every show, so reopening the dialog always reloads page 1, with a page size of
        // 50, using the current token.
        WithdrawalsRecordRequest params = new WithdrawalsRecordRequest.WithdrawalsRecordRequestDefault(mContext);
        params.token = LYGameTaskManager.getInstance().getUserInfo().token;
        params.page = 1;
        params.size = 50;
        new WithdrawalsRecordRequest(mContext, params).request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                // Cleared before the result is checked. A failure, or a success whose data is not
                // a list, leaves the list empty and shows the empty text; only a failure shows the
                // server's message.
                records.clear();
                if (response.isSuccess() && response.getData() instanceof List) {
                    for (Object item : (List<?>) response.getData()) {
                        // Items that are not maps are skipped rather than failing the whole list.
                        if (item instanceof Map) {
                            records.add((Map<?, ?>) item);
                        }
                    }
                } else if (!response.isSuccess()) {
                    LYToastUtils.show(mContext, response.getMsg());
                }
                emptyText.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
                // A network error keeps whatever list and empty-text state the last response left.
                LYToastUtils.show(mContext, "网络异常，请稍后重试");
            }
        });
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
    }

    /**
     * Reads one field as display text: a missing key gives an empty string, and a Double with no
     * fraction drops its ".0", so 1.0 becomes "1" and 12.0 becomes "12", while 12.5 stays "12.5".
     */
    public static String text(Map<?, ?> record, String key) {
        Object value = record.get(key);
        if (value instanceof Double && (Double) value == Math.floor((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? "" : String.valueOf(value);
    }

    public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_withdraw_detail_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Map<?, ?> record = records.get(position);
            holder.moneyText.setText(text(record, "money") + "元");
            // Title above time; trim removes the line break when either part is empty, so a record
            // with no title shows just its time.
            holder.timeText.setText((text(record, "title") + "\n" + text(record, "create_time")).trim());
            String status = text(record, "status");
            // A status of 1.0 reads as "1" through text(), so it matches; any other value,
            // including a missing one, shows as under review.
            holder.statusText.setText("1".equals(status) ? "已到账" : "2".equals(status) ? "已驳回" : "审核中");
        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            public TextView moneyText;
            public TextView timeText;
            public TextView statusText;

            public Holder(@NonNull View view) {
                super(view);
                moneyText = view.findViewById(R.id.tv_money);
                timeText = view.findViewById(R.id.tv_time);
                statusText = view.findViewById(R.id.tv_status);
            }
        }
    }
}

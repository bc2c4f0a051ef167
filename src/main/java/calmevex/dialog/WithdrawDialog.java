/*
 * Shows the withdrawal dialog: the user's balance, a three-column grid of amounts to pick from, a
 * hint about the sign-in streak each amount needs, and buttons to withdraw and to view past
 * withdrawals. customPanel loads the amount list from the task manager, marks the first item
 * selected and attaches AmountAdapter. AmountClickListener then moves the selection and calls
 * refreshHint. A withdraw tap runs local checks and sends a WithdrawalsRequest, whose result
 * WithdrawalsRequestListener handles. dismiss clears every selected flag on the way out.
 */
package calmevex.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.model.LYAmountInfo;
import com.jalbero.tasks.model.LYUserInfo;
import com.jalbero.tasks.utils.LYToastUtils;

import java.util.List;

import calmevex.util.TextFormatter;
import calmevex.util.StatusBarUtils;
import calmevex.utils.DeviceChecker;
import calmevex.request.WithdrawalsRequest;

public class WithdrawDialog extends LYBaseDialog implements View.OnClickListener {

    /**
     * Static handle that is set back to null in onDismissed; this class does not assign it.
     */
    public static WithdrawDialog instance;

    public RecyclerView recyclerView;
    public TextView withdrawText;
    public TextView moneyText;
    public TextView descText;
    public TextView detailText;

    public interface WithdrawCallback {

    }


    /**
     * When set, this must be an InvitationDialog.InviteWithdrawCallback, because dismiss casts it
     * to that type to reach the invitation dialog's money view.
     */
    public WithdrawCallback callback;

    /**
     * Amount options from getAmountList. AmountClickListener leaves exactly one item with selected
     * set to true, and the adapter's selectedPosition mirrors that item's index.
     */
    public List<LYAmountInfo> amounts;

    public AmountAdapter adapter;

    public ProgressDialog progressDialog;

    /**
     * Binds the amounts to the grid cells and tracks the selected index. getSelectedAmount indexes
     * amounts through selectedPosition, so the list must be non-empty when it is called.
     */
    public class AmountAdapter extends RecyclerView.Adapter {
        public int selectedPosition = 0;

        public AmountSelectListener listener;
        /**
         * Gives AmountClickListener, which sits outside this class, access to the dialog's
         * amounts, descText and refreshHint.
         */
        final WithdrawDialog owner = WithdrawDialog.this;


        public LYAmountInfo getSelectedAmount() {
            return amounts.get(selectedPosition);
        }

        @Override
        public int getItemCount() {
            return amounts.size();

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            AmountViewHolder amountHolder = ((AmountViewHolder) holder);
            // Each cell shows the amount's money with a yuan suffix and, under it, desc wrapped as
            // a remaining-count label.
            TextFormatter.setText(new StringBuilder(), amounts.get(position).money, "元", amountHolder.amountText);
            TextFormatter.setText(TextFormatter.startBuilder("剩余"), amounts.get(position).desc, "次", amountHolder.flagText);
            amountHolder.layout.setSelected(amounts.get(position).selected);
            amountHolder.amountText.setSelected(amounts.get(position).selected);
            // Binding a selected item also moves selectedPosition to it, so the index follows the
            // flags once the cells are laid out.
            if (amounts.get(position).selected) {
                selectedPosition = position;
            }
            // A new listener is created on every bind so the tap carries this cell's current
            // position.
            amountHolder.layout.setOnClickListener(new AmountClickListener(this, position));
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(mContext).inflate(R.layout.ly_game_invitation_withdrawals_amount, parent, false);
            return new AmountViewHolder(layout);
        }


        public class AmountViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout layout;
            public TextView amountText;
            public TextView flagText;

            public AmountViewHolder(@NonNull View itemView) {
                super(itemView);
                layout = itemView.findViewById(R.id.ll_withdrawals_amount);
                amountText = itemView.findViewById(R.id.tv_withdrawals_amount);
                flagText = itemView.findViewById(R.id.iv_flag);
            }
        }


    }

    public interface AmountSelectListener {

    }


    /**
     * Same window setup as SettingDialog: a transparent status bar on API 21 and above, and no
     * dismissal by an outside touch or the back key.
     */
    public WithdrawDialog(Context ctx) {
        super(ctx, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            StatusBarUtils.setWindowFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));

            View rootView = findViewById(R.id.root_layout); //根布局
            if (rootView != null)
                rootView.setFitsSystemWindows(false);
        }
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


    /**
     * Builds the hint for the selected amount. It holds a streak sentence when the amount needs
     * sign-in days, plus a suffix with the days still missing when the user's signDay falls short.
     * For an amount needing 7 days and a user at 4, the suffix gives 7 - 4 = 3 days. An amount
     * with signDay 0 and a user at 0 gives an empty hint.
     */
    public final void refreshHint() {
        if (amounts.isEmpty()) return;   // no amounts yet: nothing is selected
        LYAmountInfo amount = adapter.getSelectedAmount();
        int signDay = LYGameTaskManager.getInstance().getUserInfo().signDay;
        String hint = "";
        if (amount.signDay > 0) {
            hint = String.format("连续签到%d天满%s元，当天获取%d红包券即可提现", amount.signDay, amount.money, amount.todayCoin);

        }
        if (signDay < amount.signDay) {
            hint = TextFormatter.startBuilder(hint).append(String.format("（还需连续签到%d天）", amount.signDay - signDay)).toString();
        }
        descText.setText(hint);
    }

    @Override
    public View customPanel() {
        View root = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_invitation_withdraw_money, null);
        root.findViewById(R.id.close).setOnClickListener(this);
        withdrawText = root.findViewById(R.id.withdraw);
        withdrawText.setOnClickListener(this);
        root.findViewById(R.id.withdraw_detail).setOnClickListener(this);
        moneyText = root.findViewById(R.id.money);
        descText = root.findViewById(R.id.desc);
        // The balance shows the cached money string with a yuan suffix; WithdrawalsRequestListener
        // rewrites moneyText after a successful withdrawal.
        moneyText.setText(LYGameTaskManager.getInstance().getUserInfo().money + "元");

        // getAmountList must not return null here, because getItemCount, refreshHint and dismiss
        // all call methods on the list. An empty list gives an empty grid and no hint.
        amounts = LYGameTaskManager.getInstance().getAmountList();
        if (amounts != null && amounts.size() > 0) {
            amounts.get(0).selected = true;
        }

        recyclerView = root.findViewById(R.id.recycler);
        // 三列网格，禁止竖向滚动
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new AmountAdapter();
        recyclerView.setAdapter(adapter);

        // AmountClickListener requires this field to be non-null, so it is set before any cell can
        // be tapped.
        adapter.listener = new AmountSelectListener() {

        };

        detailText = root.findViewById(R.id.withdraw_detail);

        SpannableString spannableString = new SpannableString("提现记录");
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        detailText.setText(spannableString);
        // refreshHint runs last because it needs descText and adapter, which are both assigned
        // above.
        refreshHint();
        return root;
    }


    @Override
    public void dismiss() {
        super.dismiss();
        if (callback != null) {
            TextView moneyView = InvitationDialog.getMoneyView(((InvitationDialog.InviteWithdrawCallback) callback).owner);

            TextFormatter.setText(new StringBuilder(), LYGameTaskManager.getInstance().getUserInfo().money, "元", moneyView);
        }

        for (LYAmountInfo amount : amounts) {
            amount.selected = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
        } else if (v.getId() == R.id.withdraw) {
            // Checks run in this order: device, sign-in streak, balance, daily limit, frozen
            // account. The first one that fails shows a toast and stops, and nothing is sent; with no
            // amounts to choose from the tap does nothing.
            if (DeviceChecker.isAbnormal(mContext)) {
                LYToastUtils.show(mContext, "设备异常");
                return;
            }
            if (amounts.isEmpty()) return;
            int withdrawals_id = adapter.getSelectedAmount().withdrawals_id;
            LYAmountInfo selectedAmount = adapter.getSelectedAmount();
            if (LYGameTaskManager.getInstance().getUserInfo().signDay < selectedAmount.signDay) {
                LYToastUtils.show(mContext, "连续签到天数不足");
                return;
            }

            // Balances are compared as floats parsed from the money strings. A balance of "0.8"
            // against an amount of "1" gives 0.8 < 1.0, so the cash-short toast shows. A
            // non-numeric string throws NumberFormatException out of this handler.
            if (Float.parseFloat(LYGameTaskManager.getInstance().getUserInfo().money) < Float.parseFloat(selectedAmount.money)) {
                LYToastUtils.show(mContext, "现金不足");
                return;
            }

            // Any withdrawal already counted today blocks another one. WithdrawalsRequestListener
            // raises this count on success.
            if (LYGameTaskManager.getInstance().getUserInfo().user_money_count > 0) {
                LYToastUtils.show(mContext, "今日已提现过，明日可继续提现");
                return;
            }

            if (LYGameTaskManager.getInstance().getUserInfo().status == LYUserInfo.user_status_freeze) {
                LYToastUtils.show(mContext, "账户异常");
                return;
            }

            // Neither this class nor WithdrawalsRequestListener enables the button again, so one
            // open dialog sends at most one request.
            withdrawText.setEnabled(false);
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("提现中");
            progressDialog.show();
            WithdrawalsRequest.WithdrawalsRequestDefault builder = new WithdrawalsRequest.WithdrawalsRequestDefault(mContext);
            builder.token = LYGameTaskManager.getInstance().getUserInfo().token;
            builder.withdrawalsId = withdrawals_id;
            // type is fixed at 1 here. The listener receives selectedAmount so the success dialog
            // can show its money.
            builder.type = 1;
            new WithdrawalsRequest(builder.context, builder).request(new WithdrawalsRequestListener(this, selectedAmount));

        } else if (v.getId() == R.id.withdraw_detail) {
            LYGameTaskManager.getInstance().showWithdrawDetail(mContext);
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
    }
}

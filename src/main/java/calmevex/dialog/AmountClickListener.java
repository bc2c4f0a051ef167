/*
 * Handles a tap on one withdrawal-amount cell. It moves the single selected flag in the owner
 * dialog's amount list to the tapped position, redraws the old and new cells, and then refreshes
 * the dialog's hint text.
 */
package calmevex.dialog;

import android.view.View;

import com.jalbero.tasks.model.LYAmountInfo;

public class AmountClickListener implements View.OnClickListener {
    public final WithdrawDialog.AmountAdapter adapter;
    public final int position;

    public AmountClickListener(WithdrawDialog.AmountAdapter amountAdapter, int position) {
        this.adapter = amountAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.getClass();//要求非空
        LYAmountInfo selected = adapter.owner.amounts.get(position);
        adapter.owner.descText.setText(selected.desc);
        for (LYAmountInfo amount : adapter.owner.amounts) {
            amount.selected = false;
        }
        adapter.owner.amounts.get(position).selected = true;
        // The previously selected cell is redrawn before selectedPosition is overwritten, so its
        // highlight clears.
        adapter.notifyItemChanged(adapter.selectedPosition);
        adapter.notifyItemChanged(position);
        adapter.selectedPosition = position;
        adapter.owner.refreshHint();
    }
}

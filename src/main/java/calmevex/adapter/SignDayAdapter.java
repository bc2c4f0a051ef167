/*
 * Binds a private copy of the sign days to item views: the day number and, by isSign, either the
 * money or the signed label, with colours to match.
 */
package calmevex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.tasks.R;
import com.jalbero.tasks.model.LYSignDay;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of sign days: the day, its money reward and whether it is signed.
 */
public class SignDayAdapter extends RecyclerView.Adapter<SignDayAdapter.DayHolder> {
    public Context context;
    /**
     * The adapter's own list; setData copies into it, so later changes to the caller's list do not
     * reach it.
     */
    public List<LYSignDay> days = new ArrayList<>();

    public SignDayAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list empties the row.
     */
    public void setData(List<LYSignDay> data) {
        days.clear();
        if (data != null) {
            days.addAll(data);
        }
        // The whole list is rebound, since the new data may differ in length.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(context).inflate(R.layout.ly_dialog_sign_day_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DayHolder holder, int position) {
        LYSignDay day = days.get(position);
        holder.dayText.setText("第" + day.day + "天");
        // A signed day shows the signed label and not its money; e.g. an unsigned day with money
        // 0.3 shows "0.3元".
        holder.moneyText.setText(day.isSign ? "已签到" : day.money + "元");
        // Signed days get a light red background and grey text, unsigned ones a grey background
        // and red text.
        holder.itemView.setBackgroundColor(Color.parseColor(day.isSign ? "#FFE3DF" : "#F5F5F5"));
        holder.moneyText.setTextColor(Color.parseColor(day.isSign ? "#999999" : "#FC483C"));
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public static class DayHolder extends RecyclerView.ViewHolder {
        public TextView dayText;
        public TextView moneyText;

        public DayHolder(@NonNull View view) {
            super(view);
            dayText = view.findViewById(R.id.tv_day);
            moneyText = view.findViewById(R.id.tv_money);
        }
    }
}

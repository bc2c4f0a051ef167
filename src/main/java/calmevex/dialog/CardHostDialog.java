/*
 * Abstract titled page: customPanel inflates the layout, keeps the title and card container, and
 * makes the close button dismiss. Subclasses add their card views to container after calling this
 * constructor.
 */
package calmevex.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbero.tasks.R;

/** A titled page (ly_dialog_card_host) whose cards go into container. */
public abstract class CardHostDialog extends UpdatingDialog {
    public TextView titleText;
    public LinearLayout container;

    public CardHostDialog(Context context, String title) {
        super(context);
        // titleText is set by customPanel, so it must have run during super(context) for this line
        // to work.
        titleText.setText(title);
    }

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_card_host, null);
        titleText = view.findViewById(R.id.tv_title);
        container = view.findViewById(R.id.ll_card_container);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}

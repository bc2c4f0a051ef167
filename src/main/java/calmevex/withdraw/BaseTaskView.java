/*
 * Base for the withdrawal task cards. Each constructor picks the go, receive and received button
 * drawables, then calls createView, which a subclass uses to inflate view; refresh rebinds the
 * card, and listener reports changes back to whatever holds it.
 */
package calmevex.withdraw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jalbero.tasks.R;
import com.jalbero.tasks.model.MainTaskInfo;

public abstract class BaseTaskView {
    public String tag = this.getClass().getSimpleName();

    public int style = 0;
    public View view;
    public Context context;
    public Callback listener;
    public boolean enabled;

    public LayoutInflater inflater;
    public int icon;
    public int iconReceive;
    public int iconReceived;

    public MainTaskInfo.MainTaskItem taskItem;

    public BaseTaskView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        icon = R.drawable.btn_task_go;
        iconReceive = R.drawable.btn_task_receive;
        iconReceived = R.drawable.btn_task_received;
        // createView runs inside this constructor, before any subclass field initializers, so a
        // field it sets must have no initializer or it would be reset afterwards.
        createView();
    }

    public BaseTaskView(Context context, int style) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.style = style;
        // Style 0 keeps the original drawables; any other value picks the new set.
        icon = style == 0 ? R.drawable.btn_task_go : R.drawable.btn_task_go_new;
        iconReceive = style == 0 ? R.drawable.btn_task_receive : R.drawable.btn_task_receive_new;
        iconReceived = style == 0 ? R.drawable.btn_task_received : R.drawable.btn_task_received_new;
        createView();
    }

    public abstract void createView();

    public abstract void refresh();

    public void showHandPointer() {

    }

    public View getHandTarget() {
        return null;
    }

    public interface Callback {

        void onDataChanged();

        void onRefresh();
    }
}

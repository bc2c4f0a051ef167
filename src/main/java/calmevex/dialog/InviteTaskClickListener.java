package calmevex.dialog;

import android.view.View;

import com.jalbero.tasks.model.LYInviteTaskInfo;

/**
 * The claim button of an invite task row: submits the task through its invitation dialog.
 */
public class InviteTaskClickListener implements View.OnClickListener {
    public final InvitationDialog.InvitationAdapter adapter;
    public final LYInviteTaskInfo taskInfo;

    public InviteTaskClickListener(InvitationDialog.InvitationAdapter adapter, LYInviteTaskInfo taskInfo) {
        this.adapter = adapter;
        this.taskInfo = taskInfo;
    }

    @Override
    public void onClick(View v) {
        // The adapter belongs to the showing invitation dialog, which the manager keeps in instance.
        if (InvitationDialog.instance != null) {
            InvitationDialog.submit(InvitationDialog.instance, taskInfo);
        }
    }
}

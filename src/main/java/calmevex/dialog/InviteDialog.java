package calmevex.dialog;

/**
 * The invitation's side of the invite-code bind (BindCodeRequestListener, InvitationDialog).
 */
public class InviteDialog {

    /** Hears a bound invite code with the reward granted for it (0 when none). */
    public interface BindCallback extends BindCodeDialog.OnBindListener {
        void onBindSuccess(int reward);
    }
}

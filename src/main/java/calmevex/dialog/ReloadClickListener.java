/*
 * Retry click for H5TaskDialog: hides the error layout, reloads the web view and makes it visible
 * again.
 */
package calmevex.dialog;

import android.view.View;

public class ReloadClickListener implements View.OnClickListener {

    public final H5TaskDialog owner;

    public ReloadClickListener(H5TaskDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View v) {

        owner.errorLayout.setVisibility(View.GONE);
        owner.webView.reload();
        owner.webView.setVisibility(View.VISIBLE);


    }
}

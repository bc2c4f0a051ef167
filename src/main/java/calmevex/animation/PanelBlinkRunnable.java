/*
 * Alternates two light views on a LuckyMonkeyPanelView for as long as its blinking flag stays
 * true, and is meant to run off the UI thread because it sleeps between steps. Each 250 ms tick
 * posts the actual visibility swap to the view's message queue, so the views are only touched on
 * the thread that owns them.
 */
package calmevex.animation;

import android.view.View;

import com.jalbero.tasks.luck.LuckyMonkeyPanelView;

public class PanelBlinkRunnable implements Runnable {
    public final LuckyMonkeyPanelView panelView;

    public PanelBlinkRunnable(LuckyMonkeyPanelView panelView) {
        this.panelView = panelView;
    }

    @Override
    public void run() {
        // Swaps the two light views every 250 ms while the panel is blinking
        while (this.panelView.blinking) {
            try {
                Thread.sleep(250L);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
            // The flag is checked before the sleep, so one more swap can still be posted after
            // blinking has been cleared.
            this.panelView.post(new Runnable() {
                @Override
                public void run() {
                    if (panelView.firstLightView != null && panelView.secondLightView != null) {
                        if (panelView.firstLightView.getVisibility() == View.VISIBLE) {
                            panelView.firstLightView.setVisibility(View.GONE);
                            panelView.secondLightView.setVisibility(View.VISIBLE);
                        } else {
                            panelView.firstLightView.setVisibility(View.VISIBLE);
                            panelView.secondLightView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }
}

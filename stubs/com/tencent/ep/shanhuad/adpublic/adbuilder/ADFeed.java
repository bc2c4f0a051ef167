// Stand-in for the Shanhu SDK's feed ad builder com.tencent.ep.shanhuad.adpublic.adbuilder.ADFeed. A load answers on
// the main looper with AdConfigManager.adNum(position) views, or onAdError before init or for an id <= 0.
package com.tencent.ep.shanhuad.adpublic.adbuilder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.ShanHuAD;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tmsdk.module.coin.AdConfigManager;

import java.util.ArrayList;
import java.util.List;

public class ADFeed {
    private final boolean showDislike;

    public ADFeed(boolean darkMode, boolean showDislike) {
        this.showDislike = showDislike;
    }

    public void load(final FeedListener l, final AdID id) {
        ShanHuAD.post(() -> {
            if (!ShanHuAD.isInitialized()) {
                l.onAdError(new ADError(-1, "SDK未初始化"));
            } else if (id == null || id.id <= 0) {
                l.onAdError(new ADError(-2, "无效的广告位"));
            } else {
                List<FeedViewCreator> list = new ArrayList<>();
                for (int i = 1; i <= AdConfigManager.adNum(id.id); i++)
                    list.add(new FeedViewCreator(new AdMetaInfo(id.id, i), showDislike));
                l.onLoaded(list);
            }
        });
    }

    public interface FeedListener {
        void onLoaded(List<FeedViewCreator> list);

        void onAdError(ADError error);
    }

    /** Makes the view of one feed ad: its text, and a "×" that dislikes it. */
    public static class FeedViewCreator {
        public interface EventListener {
            void onShow();

            void onClick();

            void onDislike();
        }

        private final AdMetaInfo adMetaInfo;
        private final boolean showDislike;

        FeedViewCreator(AdMetaInfo info, boolean showDislike) {
            this.adMetaInfo = info;
            this.showDislike = showDislike;
        }

        /** The show is signalled once, when the view is first attached to a window. */
        public View createView(Context context, final EventListener l) {
            LinearLayout root = new LinearLayout(context);
            TextView text = new TextView(context);
            text.setText(adMetaInfo.title + "\n" + adMetaInfo.desc);
            root.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.setOnClickListener(v -> l.onClick());
            if (showDislike) {
                TextView close = new TextView(context);
                close.setText("×");
                close.setOnClickListener(v -> l.onDislike());
                root.addView(close);
            }
            root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    l.onShow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            return root;
        }
    }
}

package com.dalriria.model;

import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import com.dalriria.ads.DalriRiaFeedAd;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADFeed;

/**
 * One loaded Dalriria feed ad. Its view is made once; its show, click and dislike go to the listener set by
 * setFeedADListener (NativeAdInfo sets it before getView).
 */
@Keep
public class DalriRiaFeedInfo {
    public ADFeed.FeedViewCreator feedViewCreator;
    public DalriRiaFeedAd.FeedADListener feedADListener;
    public View view;

    public void setFeedADListener(DalriRiaFeedAd.FeedADListener listener) {
        this.feedADListener = listener;
    }

    public View getView(Context context) {
        if (view == null && feedViewCreator != null) {
            view = feedViewCreator.createView(context, new ADFeed.FeedViewCreator.EventListener() {
                @Override
                public void onShow() {
                    if (feedADListener != null) feedADListener.onADShow();
                }

                @Override
                public void onClick() {
                    if (feedADListener != null) feedADListener.onADClicked();
                }

                @Override
                public void onDislike() {
                    if (feedADListener != null) feedADListener.onDislikeClicked();
                }
            });
        }
        return view;
    }
}

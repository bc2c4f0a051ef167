/*
 * Shows a reward popup with the coin amount, a spinning background, a blinking effect, a native ad
 * and a tip about withdrawing. The static show() keeps a single dialog in instance, dismissing any
 * earlier one, and onDismissed clears that field and stops the rotation. show() writes to
 * withdrawTips and coinText straight after the constructor, so it depends on the base dialog
 * having already run customPanel. Tapping the award button closes the popup, and tapping the tip
 * closes it and opens the withdraw screen. onShow may show an interstitial ad, and it preloads an
 * ad when setMoney has set a money value.
 */
package calmevex.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.model.LYGameAmountInfo;
import com.jalbero.tasks.utils.LYLoadAdsUtils;

import java.util.Random;

import calmevex.ad.AdPreloader;
import calmevex.reward.RewardVideoRequest;

public class RedPacketDialog extends LYBaseDialog implements View.OnClickListener {
    /**
     * Log tag used by the native-ad callbacks.
     */
    public String tag = RedPacketDialog.class.getSimpleName();
    public LinearLayout adContainer;
    /**
     * The dialog shown most recently through show(); onDismissed sets it back to null.
     */
    public static RedPacketDialog instance;
    public TextView descText;
    public TextView coinText;
    public ImageView redPacketBg;
    public TextView coinMoneyText;
    public TextView withdrawTips;
    public int amount = 0;
    public ObjectAnimator rotateAnimator;
    public AnimatorSet animatorSet;
    public AnimationDrawable blinkAnimation;
    public ImageView blinkView;
    public RelativeLayout adLayout;
    /**
     * Set only by setMoney; when it is not empty, onShow preloads an ad.
     */
    public String money;
    public RedPacketDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View contentView = this.findViewById(R.id.root_layout);
            if (null != contentView) {
                contentView.setFitsSystemWindows(false);
            }
        }
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public static void show(Context context, int amount, boolean isVideo) {
        // Any popup that is still open is dismissed before the new one replaces it.
        if (instance != null) {
            instance.dismiss();
        }
        instance = new RedPacketDialog(context);
        // The withdraw tip is shown only for rewards that come from a video.
        if (isVideo) {
            instance.withdrawTips.setVisibility(View.VISIBLE);
        } else {
            instance.withdrawTips.setVisibility(View.GONE);
        }

        instance.amount = amount;
        instance.coinText.setText(String.valueOf(instance.amount));
        // Below 100 coins the caption keeps its layout text; from 100 up it shows the amount
        // converted by RewardVideoRequest.toYuan.
        if (amount >= 100) {
            instance.coinMoneyText.setText(new StringBuilder().append("领取后可获得").append(RewardVideoRequest.toYuan(instance.amount)).append("元").toString());
        }

        instance.show();
    }

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_customs_pass_award, null);
        descText = view.findViewById(R.id.tv_desc);
        coinText = view.findViewById(R.id.coin);
        redPacketBg = view.findViewById(R.id.redpacket_bg);
        coinMoneyText = view.findViewById(R.id.coin_moeny);
        withdrawTips = view.findViewById(R.id.withdraw_tips);

        View award = view.findViewById(R.id.award);
        LYGameAmountInfo amountInfo = LYGameTaskManager.getInstance().getAvailableGameAmountInfo();
        // When no withdraw tier is available, the tip is set to empty text instead of being
        // hidden.
        if (amountInfo == null) {
            withdrawTips.setText(new SpannableString(""));
        } else {
            int coin = LYGameTaskManager.getInstance().getUserInfo().video_coin;
            int need = amountInfo.videoCoinNeed;
            String currAmount = amountInfo.money;
            // Not enough video coins yet: for example need 500, coin 320 and money "0.3" give
            // "还需180视频币可提现0.3元 去提现>>", with "0.3元" green, "180" red and "去提现>>" green, underlined
            // and 1.2 times the size.
            if (coin < amountInfo.videoCoinNeed) {

                String tip = new StringBuilder().append("还需").append(need - coin).append("视频币可提现").append(currAmount).append("元 去提现>>").toString();
                // 找到金额的位置
                int start1 = tip.indexOf(currAmount+"元");
                // The end index comes from the length of the matched text, so the green span
                // covers the whole amount plus "元".
                int end1 = start1 + (currAmount+"元").length();

                // 找到所需视频币数的位置
                int start2 = tip.indexOf("需")+1;

                int end2 = tip.indexOf("视");

                // 找到"去"的位置
                int start3 = tip.indexOf("去");

                SpannableString spannableString = new SpannableString(tip);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#95D622")), start1, end1,  Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                // 所需视频币数设为红色

                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FC483C")), start2, end2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                // 添加下划线
                UnderlineSpan underlineSpan = new UnderlineSpan();
                spannableString.setSpan(underlineSpan, start3, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#95D622")), start3, spannableString.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(1.2f), start3, spannableString.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                withdrawTips.setText(spannableString);

            } else {
                // Enough coins: for example "0.3元可提现 去提现>>", where the amount begins at index 0
                // and only the amount and the "去提现>>" part get spans.
                String tip = new StringBuilder().append(currAmount).append("元可提现 去提现>>").toString();
                // 找到金额的位置
                int start1 = tip.indexOf(currAmount+"元");
                int end1 = start1 + (currAmount+"元").length();

                // 找到"去"的位置
                int start3 = tip.indexOf("去");

                SpannableString spannableString = new SpannableString(tip);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#95D622")), start1, end1,  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // 添加下划线
                UnderlineSpan underlineSpan = new UnderlineSpan();
                spannableString.setSpan(underlineSpan, start3, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#95D622")), start3, spannableString.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(1.2f), start3, spannableString.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                withdrawTips.setText(spannableString);

            }
        }
        // The tip is clickable even when it is empty or hidden; the click opens the withdraw
        // screen through onClick.
        withdrawTips.setOnClickListener(this);
        // 查找组件

        adContainer = view.findViewById(R.id.ll_ad_container);

        blinkView = view.findViewById(R.id.blink);
        blinkView.setImageResource(R.drawable.blink_animation);
        // The cast needs blink_animation to be an animation-list drawable, or it throws.
        blinkAnimation = (AnimationDrawable) blinkView.getDrawable();
        blinkAnimation.start();
        adLayout = view.findViewById(R.id.rl_ad_layout);
        // "领取"按钮的点击事件处理


        award.setOnClickListener(this);

        LYLoadAdsUtils.getInstance().setListener(new LYLoadAdsUtils.NativeAdListener() {
            @Override
            public void onClose() {
                // Closing the native ad sets the ad layout fully opaque again.
                adLayout.setAlpha(1);

            }

            @Override
            public void onVideoComplete() {
                Log.d(tag, "onVideoComplete: ");
            }

            @Override
            public void onFail() {
                Log.d(tag, "onFail: ");
            }
        }).loadNativeAd(mContext, adContainer);
        // The background turns one full circle every 2000 ms without stopping, and the linear
        // interpolator keeps the speed even.
        rotateAnimator = ObjectAnimator.ofFloat(redPacketBg, "rotation", 0f, 360f);
        rotateAnimator.setDuration(2000); // 动画时长
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE); // 循环播放
        rotateAnimator.setInterpolator(new LinearInterpolator());
        // The set holds only the rotation; both are cancelled in onDismissed so the endless
        // animation does not keep running after the popup closes.
        animatorSet = new AnimatorSet();
        animatorSet.play(rotateAnimator);
        animatorSet.start();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.award) {
            dismiss();
        } else if (v.getId() == R.id.withdraw_tips) {
            // The popup closes before the withdraw screen opens, so the two are never shown
            // together.
            dismiss();
            LYGameTaskManager.getInstance().showWithdraw(mContext, null);
        }

    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // Clearing the static field lets the next show() start fresh without dismissing this
        // closed dialog again.
        instance = null;
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // nextInt(100) gives 0 to 99, and 75 of those values are below 75, so about three shows in
        // four get an interstitial ad.
        if (new Random().nextInt(100) < 75) {
            LYLoadAdsUtils.getInstance().showInterstitialAd(mContext);
        }
        // Because this check runs in onShow, setMoney has to be called before the dialog is shown
        // for the preload to happen.
        if (!TextUtils.isEmpty(money)) {
            AdPreloader.preload(mContext);
        }
    }
    /**
     * Shows the amount in yuan and hides the coin captions and the withdraw tip.
     */
    public void setMoney(String money) {
        this.money = money;

        // The coin text now holds money in yuan, for example "1.5" becomes "1.5元", in place of the
        // coin count set by show().
        coinText.setText(money + "元");
        findViewById(R.id.coin_captions).setVisibility(View.GONE);

        withdrawTips.setVisibility(View.GONE);
    }

}

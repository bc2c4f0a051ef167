package com.jalbero.tasks.model;

import androidx.annotation.Keep;

/** The logged-in user as the task server sends it (field names are the JSON keys). */
@Keep
public class LYUserInfo implements IGameUser {
    /** Value of {@link #status} for a frozen account, which may not withdraw. */
    public static final int user_status_freeze = 1;

    public String user_id;
    public String token;
    public String user_code;
    public String user_name;
    public String avatar;
    public String openid;
    public String create_time;
    public String shareUrl;
    public String user_medal;
    public String game_info;
    public boolean isLogin;
    public boolean isLogout;
    public int status;
    public boolean user_location_allowed;
    /** Coins per yuan. */
    public int coinRate = 10000;
    public int coin;
    public int todayCoin;
    public String money;
    public int video_coin;
    public int signDay;
    public boolean isWithdrawals;
    public int withdrawals_count;
    public int withdrawals_limit;
    public int user_money_count;
    public int extra_withdrawals;
    public boolean extra_withdrawals_used;
    public boolean user_invited;
    public int user_invite_total;
    public int user_invite_success;
    public int user_invite_hold;
}

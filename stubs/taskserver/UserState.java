// Stand-in for the game's task server (not rebuilt here): one user's state on the stand-in TaskServer.
package taskserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class UserState {
    final String token, userId, userCode, createTime;
    int coin, videoCoin, moneyCents, todayCoin, cashPaidCents;
    String openId, unionId, userName, avatar, gameInfo;
    UserState inviter;
    String inviteTime, firstWithdrawTime;
    final List<UserState> invitees = new ArrayList<>();
    final Set<String> inviteTasksClaimed = new HashSet<>();

    String day;                                            // the day the daily counters belong to
    final Map<Integer, Integer> counts = new HashMap<>();  // task type -> count (today's for daily tasks)
    final Set<Integer> claimed = new HashSet<>();          // claim-type tasks whose reward is taken
    int signDay, signStatus;                               // streak (days in a row) and signed today
    String lastSignDay;
    int lotteryUsed, vipToday, installs;
    int bankPot, bankToday;                                // tomorrow's and today's piggy bank
    boolean bankReceived, trialPaid;                      // trialPaid: the CPD card's install was paid
    final Map<Integer, Integer> amountUsed = new HashMap<>(); // coin withdrawal id -> times used
    int withdrawalsToday, withdrawalsCount, cashWithdrawToday, extraWithdrawals;
    boolean extraUsed;
    final List<Map<String, Object>> coinRecords = new ArrayList<>(), withdrawRecords = new ArrayList<>();

    UserState(String token, String userId, String userCode, String createTime) {
        this.token = token;
        this.userId = userId;
        this.userCode = userCode;
        this.createTime = createTime;
    }

    int count(int type) {
        Integer c = counts.get(type);
        return c == null ? 0 : c;
    }

    int level() {
        return 1 + installs;
    }

    int withdrawalsLimit() {
        return Math.min(3, level()) + extraWithdrawals;
    }

    /** Moves the daily counters to {@code today}; {@code daily} says which task types reset each day. */
    void roll(String today, String yesterday, Set<Integer> daily) {
        if (today.equals(day)) return;
        boolean first = day == null;
        day = today;
        counts.keySet().removeAll(daily);
        claimed.removeAll(daily);
        signStatus = 0;
        // a broken streak starts again at day 0; a kept one goes on into the next week
        if (!yesterday.equals(lastSignDay)) signDay = 0;
        lotteryUsed = vipToday = todayCoin = withdrawalsToday = cashWithdrawToday = extraWithdrawals = 0;
        extraUsed = false;
        if (!first) {
            bankToday = bankPot;   // yesterday's deposits can be taken today; older ones are lost
            bankPot = 0;
            bankReceived = false;
        }
    }
}

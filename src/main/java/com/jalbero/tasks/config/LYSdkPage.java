package com.jalbero.tasks.config;

import androidx.annotation.Keep;

/** Pages the host can open through LYGameTaskManager.openPage. */
@Keep
public enum LYSdkPage {
    DailyTask, SurpriseRedPacket, BindWechat, WithdrawalsPage, WithdrawalsRecordPage, LotteryPage,
    DailySignPage, MoneyTaskPage, FloatRedPacketPage, H5Page, BankPage
}

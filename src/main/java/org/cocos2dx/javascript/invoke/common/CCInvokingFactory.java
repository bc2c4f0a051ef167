/*
 * Maps numeric command types from the script to ICCInvoke handler objects. CCInvoked's handler
 * calls getInvoke on the main thread for every message and runs whatever object comes back. Each
 * call builds a new handler instance, and each handler keeps the type it was created with so its
 * callback can report under that type.
 */
package org.cocos2dx.javascript.invoke.common;

import androidx.annotation.Keep;

import com.jalbero.base.utils.LYLog;

import org.cocos2dx.javascript.invoke.CCAchievementAndDailyTask;
import org.cocos2dx.javascript.invoke.CCBank;
import org.cocos2dx.javascript.invoke.CCCashTask;
import org.cocos2dx.javascript.invoke.CCCommitTasks;
import org.cocos2dx.javascript.invoke.CCCustomspassRedpacket;
import org.cocos2dx.javascript.invoke.CCDailyAttendance;
import org.cocos2dx.javascript.invoke.CCDailyLottery;
import org.cocos2dx.javascript.invoke.CCEliminateRedpacket;
import org.cocos2dx.javascript.invoke.CCFreeRedpacket;
import org.cocos2dx.javascript.invoke.CCGuide;
import org.cocos2dx.javascript.invoke.CCInvite;
import org.cocos2dx.javascript.invoke.CCInviteIntroduction;
import org.cocos2dx.javascript.invoke.CCLYUserInfos;
import org.cocos2dx.javascript.invoke.CCLevelupRedpacket;
import org.cocos2dx.javascript.invoke.CCLoadAndShowRewardVideo;
import org.cocos2dx.javascript.invoke.CCNewsWelfare;
import org.cocos2dx.javascript.invoke.CCSetting;
import org.cocos2dx.javascript.invoke.CCSmashGoldenEggs;
import org.cocos2dx.javascript.invoke.CCTime;
import org.cocos2dx.javascript.invoke.CCTreasureBox;
import org.cocos2dx.javascript.invoke.CCUpdateGameInfos;
import org.cocos2dx.javascript.invoke.CCWithdraw;

//10007 -- 成就任务和每日任务
//10008 -- 每日抽奖
//10009 -- 每日签到
//10011 -- 免费的午餐
//10012 -- 新用户福利
//10013 -- 时时返现金
//10014 -- 砸蛋领取宝藏
//10015 -- 赚取现金
//10016 -- 银行
//10017 -- 游戏设置中心

//20001 -- 加载和显示视频关口
//20003 -- 新手引导
//20004 -- 获取时间

//30001 -- 提交成就任务

public class CCInvokingFactory {
    @Keep
    public static ICCInvoke getInvoke(int invokeType, String invokeJson) {
        LYLog.d("TAG", "CCInvokingFactory: " + invokeType + ",json: " + invokeJson);
        switch (invokeType) {
            case 10001: //10001得现金
                return new CCInviteIntroduction(invokeType, invokeJson);
            case 10002://10002 邀请好友,分享
                return new CCInvite(invokeType, invokeJson);
            case 10003://10003 提现
                return new CCWithdraw(invokeType, invokeJson);
            case 10004://10004 通关页红包
                return new CCCustomspassRedpacket(invokeType, invokeJson);
            case 10005://10005 升关页红包
                return new CCLevelupRedpacket(invokeType, invokeJson);
            case 10006://10006 消除红包任务
                return new CCEliminateRedpacket(invokeType, invokeJson);
            case 10007://10007  成就任务和每日任务
                return new CCAchievementAndDailyTask(invokeType, invokeJson);
            case 10008://10008 每日抽奖
                return new CCDailyLottery(invokeType, invokeJson);
            case 10009://10009 每日签到
                return new CCDailyAttendance(invokeType, invokeJson);
            case 10011://10011 免费的午餐
                return new CCFreeRedpacket(invokeType, invokeJson);
            case 10012://10012 新用户福利
                return new CCNewsWelfare(invokeType, invokeJson);
            case 10013://10013 时时返现金
                return new CCTreasureBox(invokeType, invokeJson);
            case 10014://10014 砸蛋领取宝藏
                return new CCSmashGoldenEggs(invokeType, invokeJson);
            case 10015://10015 赚取现金
                // CCCashTask, CCBank, CCGuide and CCTime receive null instead of the payload. A
                // handler that needs the JSON must not be added with null here.
                return new CCCashTask(invokeType, null);
            case 10016://10016 银行
                return new CCBank(invokeType, null);
            case 10017://10017 游戏设置中心
                return new CCSetting(invokeType, invokeJson);
            case 20001://20001 加载和显示视频关口
                return new CCLoadAndShowRewardVideo(invokeType, invokeJson);
            case 20002://20002 用户信息
                return new CCLYUserInfos(invokeType, invokeJson);
            case 20003://guide
                return new CCGuide(invokeType, null);
            case 20004://20004 获取时间
                return new CCTime(invokeType, null);
            case 20005://20005 获取游戏中心配置信息
                return new CCUpdateGameInfos(invokeType, invokeJson);
            case 30001://30001 提交成就任务
                return new CCCommitTasks(invokeType, invokeJson);
            // Any type without a case, including 10010, produces CCDailyAttendance. An unknown
            // command therefore opens daily attendance instead of failing.
            default:
                return new CCDailyAttendance(invokeType, invokeJson);
        }
    }

}

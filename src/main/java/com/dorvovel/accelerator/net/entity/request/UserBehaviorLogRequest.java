/*
 * Body for ApiService.userBehaviorLog, naming the event type, account and phone number.
 */
package com.dorvovel.accelerator.net.entity.request;

/**
 * 用户行为日志；increaseTime 为奖励的加速秒数
 */
public class UserBehaviorLogRequest {
    public int type;
    public long increaseTime;
    public String account;
    public String phoneNumber;
}

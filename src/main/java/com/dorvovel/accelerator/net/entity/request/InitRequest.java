package com.dorvovel.accelerator.net.entity.request;

/**
 * 初始化请求（游戏列表），无字段
 */
public class InitRequest {
}

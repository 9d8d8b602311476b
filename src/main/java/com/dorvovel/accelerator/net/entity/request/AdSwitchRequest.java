package com.dorvovel.accelerator.net.entity.request;

/**
 * 广告开关请求，无字段
 */
public class AdSwitchRequest {
}

package com.dorvovel.accelerator.net.entity.request;

/**
 * 版本更新检查请求，无字段
 */
public class UpdateRequest {
}

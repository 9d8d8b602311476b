package com.dorvovel.accelerator.net.entity.request;

/**
 * 用户信息请求，无字段：服务器从请求头的账号识别用户
 */
public class UserInfoRequest {
}

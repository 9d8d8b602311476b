package com.dorvovel.accelerator.net.entity.response;

/**
 * 无数据的应答
 */
public class BaseResponse {
}

package com.dorvovel.accelerator.net.entity.request;

/**
 * 商品列表请求，无字段
 */
public class PayInfosRequest {
}

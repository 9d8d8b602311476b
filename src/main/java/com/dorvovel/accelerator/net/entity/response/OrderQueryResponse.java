/*
 * Data of ApiService.orderQuery; success is false when the key is absent.
 */
package com.dorvovel.accelerator.net.entity.response;

/**
 * 订单查询应答
 */
public class OrderQueryResponse {
    public boolean success;
}

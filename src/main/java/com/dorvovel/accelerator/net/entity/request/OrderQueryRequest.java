/*
 * Body for ApiService.orderQuery, naming the order number and the paying account.
 */
package com.dorvovel.accelerator.net.entity.request;

/**
 * 订单支付结果查询
 */
public class OrderQueryRequest {
    public String orderNo;
    public String account;
}

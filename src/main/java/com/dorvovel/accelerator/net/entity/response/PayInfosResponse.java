/*
 * Data of ApiService.payInfos. Each entry's fields match the pointNumber, description and money
 * arguments of PayManager.pay.
 */
package com.dorvovel.accelerator.net.entity.response;

import java.util.List;

/**
 * 可购买的商品列表
 */
public class PayInfosResponse {
    public List<PayInfoBean> payInfos;

    public static class PayInfoBean {
        public String pointNumber;
        public String description;
        // 价格，单位分
        public int money;
    }
}

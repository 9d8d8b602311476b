/*
 * Body for ApiService.feedback: contact details and the suggestion text.
 */
package com.dorvovel.accelerator.net.entity.request;

/**
 * 意见反馈
 */
public class FeedbackRequest {
    public String contactInfomation;
    public String suggestMsg;
}

/*
 * Envelope that every ApiService call returns. T is the per-call data type, and toString prints
 * data through data's own toString.
 */
package com.dorvovel.accelerator.net.entity.response;

/**
 * 服务器应答：code 为 0 时成功，data 为数据；否则 message 为错误信息
 */
public class Response<T> {
    public int code;
    public String message;
    public T data;

    @Override
    public String toString() {
        return "Response{code=" + code + ", message='" + message + "', data=" + data + "}";
    }
}

/*
 * Repeats a request at once, with no delay, until it succeeds or the retries run out. maxRetries 2
 * allows three attempts, and 0 allows just one.
 */
package com.dorvovel.accelerator.net.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求失败（IO 异常或 HTTP 状态非 2xx）时重试，最多再试 maxRetries 次
 */
public class RetryInterceptor implements Interceptor {

    private final int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    /**
     * The last attempt's response or exception is passed on as it is. A failed response is
     * closed before the next attempt.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retries = 0;
        while (true) {
            try {
                Response response = chain.proceed(request);
                if (response.isSuccessful() || retries >= maxRetries) {
                    return response;
                }
                // Releases the failed response's connection so that the chain can proceed again.
                response.close();
            } catch (IOException e) {
                if (retries >= maxRetries) {
                    throw e;
                }
            }
            // Both failed statuses and exceptions count here, so a negative maxRetries behaves
            // like 0.
            retries++;
        }
    }
}

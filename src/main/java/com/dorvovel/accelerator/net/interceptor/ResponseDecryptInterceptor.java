/*
 * Replaces each response body, whatever its HTTP status, with the decrypted text, marked as UTF-8
 * JSON.
 */
package com.dorvovel.accelerator.net.interceptor;

import com.dorvovel.accelerator.util.CipherUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 解密应答：整个 body 是加密后的 Base64 文本，解密后交给 Gson 作为 JSON 解析
 */
public class ResponseDecryptInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // string() reads the whole body and closes it. Text that does not decrypt makes
        // CipherUtils throw IllegalStateException, which is not an IOException.
        String json = CipherUtils.decrypt(response.body().string());
        return response.newBuilder()
                .body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .build();
    }
}

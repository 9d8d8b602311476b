/*
 * Data of ApiService.upgrade. The constructor sets all three fields at once, and Serializable lets
 * the object travel in an Intent.
 */
package com.dorvovel.accelerator.net.entity.response;

import java.io.Serializable;

/**
 * 版本更新信息；url 为空表示没有更新。会放进 Intent，因此可序列化
 */
public class UpdateResponse implements Serializable {
    public String packageName;
    public String md5;
    public String url;

    public UpdateResponse(String packageName, String md5, String url) {
        this.packageName = packageName;
        this.md5 = md5;
        this.url = url;
    }
}

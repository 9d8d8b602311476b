/*
 * Supplies the base URL for the API services, reading the system property anew on every call.
 */
package com.dorvovel.accelerator.net.config;

/**
 * 服务器地址配置
 */
public class ServerConfig {

    /**
     * Ends with "/". The system property accelerator.baseUrl overrides the loopback default.
     */
    public static String getBaseUrl() {
        return System.getProperty("accelerator.baseUrl", "http://127.0.0.1:18080/");
    }
}

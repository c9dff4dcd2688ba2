/*
 * Mutable holder of host, port, timeout and two pairs of credentials, filled by the caller and
 * passed to AcsService.init. No setter checks its value, so null, zero or negative numbers pass
 * through unchanged.
 */
package com.belvilor.acs.core;

/** acs服务配置 **/
public class AcsConfig {

    private String host;

    /**
     * Stays 0 unless set.
     */
    private int port;

    /** http超时时间，单位秒 **/
    private int httpTimeout = 10;

    private String username;

    private String password;

    /**
     * In the digest test a set appId makes the header say appId= instead of username=, with
     * appSecret hashed as the password.
     */
    private String appId;

    private String appSecret;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getHttpTimeout() {
        return httpTimeout;
    }

    public void setHttpTimeout(int httpTimeout) {
        this.httpTimeout = httpTimeout;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}

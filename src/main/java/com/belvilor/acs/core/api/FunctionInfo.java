/*
 * One acs-api.json entry, set only by Gson since there are no setters: request class name, its URL
 * and the response class name.
 */
package com.belvilor.acs.core.api;

/** 接口映射：请求类 -> url、响应类 **/
public class FunctionInfo {

    private String reqClass;

    private String url;

    private String respClass;

    public String getReqClass() {
        return reqClass;
    }

    public String getUrl() {
        return url;
    }

    public String getRespClass() {
        return respClass;
    }
}

/*
 * Turns request beans into JSON posts through HttpService and parses replies into typed response
 * beans. post does not throw for transport or HTTP failures; it returns a bean of the expected
 * class with a result code and text set, while postJson returns raw body text. handleTimeout
 * classifies IOExceptions and optErrorBean builds error beans reflectively.
 */
package com.belvilor.acs.json;

import com.belvilor.acs.http.HttpService;
import com.belvilor.acs.utils.JsonUtil;
import com.belvilor.common.base.BaseRequest;
import com.belvilor.common.base.BaseResponse;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpJsonHandler {

    private static final Logger LOG = LoggerFactory.getLogger(HttpJsonHandler.class);

    private HttpService httpService;

    public HttpJsonHandler(HttpService httpService) {
        this.httpService = httpService;
    }

    /**
     * 通过 restful 形式的 post 方法 发送 json 请求包
     * 
     * @param apiUrl post 法请求地址
     * @param reqBean post 参数
     */
    public <T extends BaseResponse> T post(String apiUrl, BaseRequest reqBean, Class<T> respCls) {
        if (null == reqBean) {
            LOG.debug("doPost reqBean is null");

            // Code 2 marks local failures: a null bean here, an empty body, or a non-timeout
            // IOException.
            return optErrorBean(2, "request bean is null.", respCls);
        }

        String jsonString = JsonUtil.toJson(reqBean);

        try (Response response = httpService.restHttp(apiUrl, jsonString)) {

            if (!response.isSuccessful()) {
                // A non-2xx reply puts the HTTP status itself, for example 404, in the result
                // code.
                return optErrorBean(response.code(), "request fail.", respCls);
            }

            ResponseBody respBody = response.body();
            String bodyStr = respBody == null ? null : respBody.string();
            if (StringUtils.isEmpty(bodyStr)) {
                LOG.error("Response Body is Empty.");
                return optErrorBean(2, "response body is empty.", respCls);
            }
            else {
                LOG.debug("Response Body: {}", bodyStr);
                return JsonUtil.fromJson(bodyStr, respCls);
            }
        } catch (IOException e) {
            LOG.error("http post json fail.", e);
            // Timeouts get code 10 so callers can tell them from other transport failures.
            if (handleTimeout(e)) {
                return optErrorBean(10, "http post time out.", respCls);
            }

            return optErrorBean(2, "http post json fail.", respCls);
        }
    }

    /**
     * post json 方法 ，返回json 结构的 String
     */
    public String postJson(String path, String reqJson) {
        // The status is not checked, so an error body is returned as is; an IOException returns a
        // plain message rather than JSON.
        try (Response response = httpService.restHttp(path, reqJson)) {
            ResponseBody respBody = response.body();
            return respBody == null ? null : respBody.string();
        } catch (IOException e) {
            LOG.error("http post json fail.", e);
            return "http post json fail.";
        }
    }

    /**
     * 处理socket超时
     * 
     * @param t throwable
     * @return 是否时间超时
     */
    private boolean handleTimeout(Throwable t) {
        if (null == t) {
            return false;
        }

        String errMsg = t.getMessage();
        // Any SocketException, such as a reset connection, and any InterruptedIOException, which
        // includes socket timeouts, count as a timeout, as does a message containing timed out in
        // any letter case.
        if (t instanceof SocketException || t instanceof InterruptedIOException
                || (null != errMsg && errMsg.toLowerCase().contains("timed out"))) {
            LOG.debug("TIME_OUT");
            return true;
        }

        return false;
    }

    /**
     * 创建错误消息体
     */
    private <T extends BaseResponse> T optErrorBean(int code, String msg, Class<T> respCls) {
        try {
            // The response class needs an accessible no-argument constructor; otherwise the caller
            // gets null instead of an error bean.
            T respBean = respCls.newInstance();
            respBean.setResultCode(code);
            respBean.setResultDesc(msg);

            return respBean;
        } catch (InstantiationException | IllegalAccessException e) {
            LOG.error("instance of response class fail.", e);
            return null;
        }

    }
}

/*
 * Singleton that builds the HTTP stack from an AcsConfig in init, then sends typed request beans
 * or raw JSON to the server. init derives the base URL and credentials, wraps them in an
 * HttpService and HttpJsonHandler, and loads the request-to-API mapping; request finds that
 * mapping by the request's class name. init must run before either request method, as jsonHandler
 * is assigned only there.
 */
package com.belvilor.acs.core;

import com.belvilor.acs.core.api.ApiInit;
import com.belvilor.acs.core.api.FunctionInfo;
import com.belvilor.acs.http.HttpConfig;
import com.belvilor.acs.http.HttpService;
import com.belvilor.acs.http.IgnoredHostnameVerifier;
import com.belvilor.acs.http.IgnoredSSLSocketFactory;
import com.belvilor.acs.json.HttpJsonHandler;
import com.belvilor.common.base.BaseRequest;
import com.belvilor.common.base.BaseResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * acs接口服务类
 * 
 */
public class AcsService {

    private static final Logger LOG = LoggerFactory.getLogger(AcsService.class);

    private static final AcsService INSTANCE = new AcsService();

    private HttpJsonHandler jsonHandler;

    /**
     * 获取acs服务单例
     * 
     * @return acs实例
     */
    public static AcsService getInstance() {
        return INSTANCE;
    }

    public void init(AcsConfig config) {
        if (config == null) {
            throw new NullPointerException("ai config cannot be null.");
        }

        String host = config.getHost();
        String httpUrl;
        // A host starting with http is used verbatim; otherwise port 0 or 80 gives http without a
        // port, 10002 gives https with the port, and any other port gives http with the port, each
        // ending in the slash that API paths are appended to.
        if (host.startsWith("http")) {
            httpUrl = host;
        }
        else {
            if (0 == config.getPort() || 80 == config.getPort()) {
                httpUrl = "http://" + config.getHost() + "/";
            }
            else if (10002 == config.getPort()) {
                httpUrl = "https://" + config.getHost() + ":" + config.getPort() + "/";
            }
            else {
                httpUrl = "http://" + config.getHost() + ":" + config.getPort() + "/";
            }
        }
        HttpConfig.Builder hcBuilder = new HttpConfig.Builder().httpUrl(httpUrl)
                .httpDigest(new AcHttpDigest())
                .hostnameVerifier(IgnoredHostnameVerifier.instance())
                .sslSocketFactory(IgnoredSSLSocketFactory.getSocketFactory())
                .timeout(config.getHttpTimeout());

        // A blank appId selects username and password credentials under the un value username;
        // otherwise appId and appSecret are sent under appId.
        if (StringUtils.isBlank(config.getAppId())) {
            hcBuilder.un("username").userName(config.getUsername()).password(config.getPassword());
        }
        else {
            hcBuilder.un("appId").userName(config.getAppId()).password(config.getAppSecret());
        }

        HttpService httpService = new HttpService(hcBuilder.build());

        jsonHandler = new HttpJsonHandler(httpService);

        loadApiMapping();
    }

    private void loadApiMapping() {
        ApiInit.initApiFromFile();
    }

    public <T extends BaseResponse> T request(BaseRequest request) {
        // The fully qualified class name of the request is the mapping key, so a class not loaded
        // by loadApiMapping is rejected here.
        FunctionInfo function = ApiInit.getFunctionInfo(request.getClass().getName());
        if (null == function) {
            throw new IllegalArgumentException("request not mapping to api.");
        }

        Class<T> rClass;
        try {
            // Any failure to load the named response class, not only a missing one, becomes
            // IllegalStateException.
            rClass = (Class<T>) Class.forName(function.getRespClass());
        } catch (Exception e) {
            throw new IllegalStateException("class config fail, class not found by name.");
        }

        return jsonHandler.post(function.getUrl(), request, rClass);
    }

    public String request(String path, String requestJson) {
        return jsonHandler.postJson(path, requestJson);
    }
}

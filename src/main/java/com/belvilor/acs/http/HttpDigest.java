package com.belvilor.acs.http;

/** http摘要认证 **/
public interface HttpDigest {

    /** 由WWW-Authenticate质询生成Authorization头，un为用户字段名 **/
    String authorization(String challenge, String method, String uri, String un, String userName,
            String password);
}

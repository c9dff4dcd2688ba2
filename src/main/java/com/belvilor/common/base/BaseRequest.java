/*
 * Serializable base for request beans holding a message mark; AcsService maps each subclass by
 * class name to an API.
 */
package com.belvilor.common.base;

import java.io.Serializable;

public class BaseRequest implements Serializable {
    /** serialVersionUID **/
    private static final long serialVersionUID = -1585593928464117535L;

    private String msgMark;

    public BaseRequest(String msgMark) {
        this.msgMark = msgMark;
    }

    public String getMsgMark() {
        return msgMark;
    }
}

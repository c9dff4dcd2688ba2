/*
 * Result fields that every typed response inherits; a subclass adds its own answer fields beside
 * them, as DoorResponse adds name in the tests.
 */
package com.belvilor.common.base;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    /** serialVersionUID **/
    private static final long serialVersionUID = 4381946352018846187L;

    private int resultCode;

    private String resultDesc;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
}

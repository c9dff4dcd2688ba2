package com.belvilor.acs.json;

/**
 * 错误码
 *
 */
public interface JsonErrorCode {

	/** 成功 **/
	static final String SUCCESS = "00000000";

	/** 失败时默认错误码 **/
	static final String FAILED = "10000000";
	
	/** 超时 **/
	static final String TIME_OUT = "10000005";
}

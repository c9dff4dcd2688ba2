package com.belvilor.acs.core;

/**
 * Protocol codes for stream URLs; each constant must keep a distinct value.
 */
public interface AcsConstant {
	
	int URL_RTSP = 1;	//rtsp协议
	int URL_HTTP = 2;	//http协议
	int URL_RTMP = 3;	//rtmp协议
}

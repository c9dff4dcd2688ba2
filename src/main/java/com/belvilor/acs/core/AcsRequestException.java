/*
 * Checked exception for failed ACS requests that can carry an error code string, ret, alongside
 * the message.
 */
package com.belvilor.acs.core;

public class AcsRequestException extends Exception{
	
	/** serialVersionUID **/
	private static final long serialVersionUID = 9125304225633970528L;
	
	private String ret;
	
	public AcsRequestException() {
	}
	
	public AcsRequestException(String message) {
		super(message);
	}
	 
	public AcsRequestException(String message, Throwable cause) {
		super(message, cause);
	}
	 
	public AcsRequestException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * Only this constructor sets ret; every other constructor leaves getRet returning null.
	 */
	public AcsRequestException(String ret, String message) {
		super(message);
		
		this.ret = ret;
	}
	
	/**
	 * 获取错误码
	 * 
	 * @return 错误码
	 */
	public String getRet() {
		return ret;
	}	
}

/*
 * Generic over T so one envelope fits any data type; exception and prompt have no setters here, so
 * only data can be changed in code.
 */
package com.cn.pririlin.bean;

/**
 * The reply envelope: exception, prompt and data.
 */
public class YBaseBean<T> {
	private String exception;
	private String prompt;
	private T data;

	public String getException() { return exception; }
	public String getPrompt() { return prompt; }
	public T getData() { return data; }
	public void setData(T data) { this.data = data; }
}

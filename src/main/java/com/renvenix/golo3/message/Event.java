package com.renvenix.golo3.message;

/**
 * Result of a request posted to listeners: key and cmdCode name the request, statusCode how it
 * went, result what came back.
 */
public class Event<T> {

	private final String key;
	private int cmdCode;
	private int statusCode;
	private T result;
	private String message;

	public Event(String key, int cmdCode) {
		this.key = key;
		this.cmdCode = cmdCode;
	}

	public String getKey() {
		return key;
	}

	public int getCmdCode() {
		return cmdCode;
	}

	public void setCmdCode(int cmdCode) {
		this.cmdCode = cmdCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

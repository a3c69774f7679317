/*
 * A plain holder that whoever performs the call fills in; until the setters run, the status code
 * is 0 and the body null.
 */
package com.global.rest;

/**
 * Status code and body of one HTTP reply.
 */
public class WebResponse {

	private int statusCode;
	private String responseString;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getResponseString() {
		return responseString;
	}

	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}
}

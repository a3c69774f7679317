/*
 * Holds the settings for one HTTP request: URL, method, body, ordered headers and an optional
 * IWebRequest listener. It also receives the outcome. execute hands the object to
 * WebRequestExecutor, which reads these getters on a background thread. The executor then writes
 * back the response, the timeout flag and the progress value. Subclasses can override
 * getRequestURL and processResponse to supply the endpoint and consume the body.
 */
package com.global.rest;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.util.LinkedHashMap;

public abstract class WebRequest {

	public static final String CLASS_TAG = WebRequest.class.getSimpleName();
	private String methodName, requestBody;
	private LinkedHashMap<String, String> httpHeaders;
	private IWebRequest requestManager;
	private String baseUrl = "";
	private WebResponse response;
	private Context context = null;
	private boolean isTimeout;

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Returns the same field as getMethodName; the executor passes it straight to
	 * setRequestMethod.
	 */
	public String getHttpMethod() {
		return methodName;
	}

	/**
	 * Returns the base URL unchanged. The executor reads this method rather than getBaseUrl, so an
	 * override here changes the address actually used.
	 */
	public String getRequestURL() {
		return this.getBaseUrl();
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getRequestBody() {
		return requestBody;
	}

	public void setRequestBody(String requestBody) {
		this.requestBody = requestBody;
	}

	/**
	 * Creates the map only when it is null. After setHttpHeaders(null), getHttpHeaders still
	 * returns an empty map, which the executor iterates without a null check.
	 */
	public void buildHeader() {
		if (this.httpHeaders == null) {
			this.httpHeaders = new LinkedHashMap<String, String>();
		}

	}

	public LinkedHashMap<String, String> getHttpHeaders() {
		this.buildHeader();

		return httpHeaders;
	}

	public void setHttpHeaders(LinkedHashMap<String, String> httpHeaders) {
		this.httpHeaders = httpHeaders;
	}

	public IWebRequest getRequestManager() {
		return requestManager;
	}

	public void setRequestManager(IWebRequest requestManager) {
		this.requestManager = requestManager;
	}

	public WebRequest(Context context) {
		this.context = context;
		requestManager = null;
		// -1 means no code has been recorded. The executor keeps its own response code and never
		// writes this field.
		responseCode = -1;
		currentProgress = 0;
		this.httpHeaders = new LinkedHashMap<String, String>();
	}

	public WebRequest() {
		context = null;
		requestManager = null;
		responseCode = -1;
		currentProgress = 0;
		this.httpHeaders = new LinkedHashMap<String, String>();
	}


	private int currentProgress;

	protected int responseCode;

	public int getCurrentProgress() {
		return currentProgress;
	}

	public void setCurrentProgress(int currentProgress) {
		this.currentProgress = currentProgress;
	}

	/**
	 * Hook with no default behaviour. The executor calls it on its worker thread, only after an
	 * HTTP 200 and right after setResponse.
	 */
	public void processResponse(WebResponse response) {

	}

	public WebResponse getResponse() {
		return response;
	}

	public void setResponse(WebResponse response) {
		this.response = response;

	}
	/**
	 * Reset to false by each new WebRequestExecutor, so it only reflects the latest run.
	 */
	public void setTimeout(boolean val) {
		this.isTimeout=val;
	}
	public boolean isTimeout() {
		return isTimeout;
	}

	public void execute(Context context) {


		// From Honeycomb on, the thread pool lets several requests run at once instead of queuing
		// on AsyncTask's serial default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			WebRequestExecutor mRequest = new WebRequestExecutor(this, context);
			mRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new WebRequestExecutor(this, context).execute();
		}



	}

}

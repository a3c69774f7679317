/*
 * Declares the three hooks a caller implements to follow one web request; each hook gets the
 * request itself, so one listener can serve several.
 */
package com.global.rest;

/**
 * Listener of a WebRequest. WebRequestExecutor calls it on the UI thread before the call, on
 * progress, and after the call whatever its outcome.
 */
public interface IWebRequest {

	void onWebRequestPreExecute(WebRequest webRequest);

	void onWebRequestProgress(WebRequest webRequest, int progress);

	void onWebRequestPostExecute(WebRequest webRequest);
}

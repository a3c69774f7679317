/*
 * Runs one WebRequest as an AsyncTask. onPreExecute and onPostExecute notify the request's
 * listener on the UI thread. doInBackground opens an HttpURLConnection with the request's URL,
 * method, headers and body, then reads the reply. Only an HTTP 200 produces a WebResponse, which
 * is stored on the request and passed to processResponse. Other outcomes surface only through the
 * request's timeout flag and log lines. The task result is always null, so everything the caller
 * needs travels through the request object.
 */
package com.global.rest;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.melsara.model.EMTVCategory;
import com.melsara.model.EMTVDeviceInfo;
import com.melsara.model.EMTVLeadGenerate;
import com.global.utility.Utility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class WebRequestExecutor extends AsyncTask<WebRequest, Integer, String> {
	public static final String CLASS_TAG = WebRequestExecutor.class
			.getSimpleName();

	/**
	 * Overwritten by getResponseCode on each run; the 200 default is never used for a decision.
	 */
	private int responseCode = 200;
	private WebRequest webRequest;
	private WebResponse webResponse;
	private Context context;
	private boolean isTimeout;

	/**
	 * The request must be non-null, because setTimeout is called on it directly. Clearing the flag
	 * keeps a reused request from carrying the previous run's timeout.
	 */
	public WebRequestExecutor(WebRequest request, Context context) {

		this.webRequest = request;
		this.context = context;
		webRequest.setTimeout(false);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (webRequest != null && webRequest.getRequestManager() != null) {
			webRequest.getRequestManager().onWebRequestPreExecute(webRequest);
		}
	}

	@Override
	protected String doInBackground(WebRequest... customRequest) {

		try {
			if (this.webRequest == null && customRequest != null
					&& customRequest.length > 0) {
				this.webRequest = customRequest[0];
			}

			String request_url = this.webRequest.getRequestURL();
			String methodName = this.webRequest.getHttpMethod();
			// Create an URL object
			URL connectUrl = new URL(request_url);
			Utility.printLog(CLASS_TAG, request_url + "");
			Utility.printLog(CLASS_TAG, methodName + "");
			// Open a connection with the given URL
			HttpURLConnection urlConnection;
			urlConnection = (HttpURLConnection) connectUrl.openConnection();
			// 1 * 60 * 1000 = 60000 ms to connect. No read timeout is set, so waiting for data
			// uses the connection's default.
			urlConnection.setConnectTimeout(1 * 60 * 1000);
			urlConnection.setRequestMethod(methodName);
			// For every request type except these two, the connection goes through EMTVDeviceInfo
			// and is replaced by the one it returns. Headers are applied afterwards, so any
			// same-named property set there is replaced by the request's own value.
			if(!(webRequest instanceof EMTVCategory)&& !(webRequest instanceof EMTVLeadGenerate)){
				EMTVDeviceInfo mEMTVDeviceInfo = new EMTVDeviceInfo(context, urlConnection);
				urlConnection  = mEMTVDeviceInfo.getConnection();
			}
			
			
			LinkedHashMap<String, String> httpHeaders = this.webRequest
					.getHttpHeaders();
			// LinkedHashMap iteration keeps insertion order, so headers are set in the order they
			// were added.
			Set<String> hkeys = httpHeaders.keySet();
			Iterator<String> ihkeys = hkeys.iterator();

			while (ihkeys.hasNext()) {
				String key = ihkeys.next();

				String value = httpHeaders.get(key);

				urlConnection.setRequestProperty(key, value);
			}

			Utility.printLog(CLASS_TAG,  "" + httpHeaders);

			urlConnection.setDoInput(true); // Allow Inputs

			// Only GET skips the body. Every other method enables output and opens the stream even
			// when the body is null. Write failures are logged and swallowed, and the code still
			// reads the response.
			if (!methodName.equalsIgnoreCase("GET")) {
				urlConnection.setDoOutput(true);
				String requestBody = this.webRequest.getRequestBody();

				try {

					OutputStream os = urlConnection.getOutputStream();
					if (requestBody != null) {

						// The body is encoded as UTF-8, but no Content-Type is set here, so it has
						// to come from the request's headers.
						os.write(requestBody.getBytes("UTF-8"));

						Utility.printLog(CLASS_TAG, requestBody + "");
					}
					os.flush();
					// clean up
					os.close();
				} catch (Exception e) {

					Utility.printLog(CLASS_TAG,  "Exception " + e);
				}

			}

			responseCode = urlConnection.getResponseCode();

			// Only exactly 200 is read. A 201 or 204 falls to the else branch, leaving the
			// request's previous response untouched.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				StringBuilder stringBuilder = new StringBuilder();

				InputStreamReader reader = new InputStreamReader(
						urlConnection.getInputStream());

				BufferedReader bufferedReader = new BufferedReader(reader);

				String responseLine = null;
				// readLine drops line terminators, so "a\nb" is stored as "ab".
				while ((responseLine = bufferedReader.readLine()) != null) {
					stringBuilder.append(responseLine);
				}
				bufferedReader.close();
				if (this.webRequest != null) {

					if (this.webResponse == null) {
						this.webResponse = new WebResponse();
					}

					this.webResponse.setStatusCode(responseCode);
					Utility.printLog(CLASS_TAG, responseCode + "");
					// A body starting with '<', such as an HTML page, is logged but not stored.
					// The status code is still set and processResponse still runs, with no
					// response string.
					if (!stringBuilder.toString().isEmpty()
							&& stringBuilder.toString().charAt(0) == '<') {
						Utility.printLog(CLASS_TAG, stringBuilder.toString());
					} else {
						this.webResponse.setResponseString(stringBuilder
								.toString());
						Utility.printLog(CLASS_TAG, stringBuilder.toString());
					}
					this.webRequest.setResponse(this.webResponse);

					// Runs on the worker thread, before onPostExecute notifies the listener.
					this.webRequest.processResponse(this.webResponse);
				}
			} else {
				// 503, 504 and 408 mark a timeout; 400, 404 and 500 are only logged. Any other
				// code is ignored without a log line.
				if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
					Utility.printLog(CLASS_TAG,  "Bad request " + responseCode);
				} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
					Utility.printLog(CLASS_TAG,  "File Not found " + responseCode);
				}

				else if (responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
					isTimeout=true;
					webRequest.setTimeout(isTimeout);
					Utility.printLog(CLASS_TAG,  "Time Out for respnosecode " + responseCode);
				} 
				else if (responseCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
					isTimeout=true;
					webRequest.setTimeout(isTimeout);
					Utility.printLog(CLASS_TAG,  "Time Out for respnosecode " + responseCode);
				} 
				else if (responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
					isTimeout=true;
					webRequest.setTimeout(isTimeout);
					Utility.printLog(CLASS_TAG,  "Time Out for respnosecode " + responseCode);
				} 
				
				else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
					Utility.printLog(CLASS_TAG,  " " + webRequest
							+ "Internal server error " + responseCode);
				}

			}
			// Reached only on the normal path; an exception skips the disconnect.
			urlConnection.disconnect();
		} catch (SocketException e) {
			// Socket errors, socket timeouts and unknown hosts all set the same flag, so a
			// listener cannot tell an unreachable host from a slow one.
			isTimeout=true;
			webRequest.setTimeout(isTimeout);
			Utility.printLog(CLASS_TAG,  "Time Out Exception===========" + e);
		}catch (SocketTimeoutException e) {
			isTimeout=true;
			webRequest.setTimeout(isTimeout);
			Utility.printLog(CLASS_TAG,  "Time Out Exception===========" + e);
		}
		catch(UnknownHostException e){
			isTimeout=true;
			webRequest.setTimeout(isTimeout);
			Utility.printLog(CLASS_TAG,  "Time Out Exception===========" + e);
		}
		catch (MalformedURLException e) {
			// Malformed URLs and any other failure are only logged, leaving the timeout flag false
			// and no response set.
			Utility.printLog(CLASS_TAG,  "" + e);
		} catch (Exception e) {
			Utility.printLog(CLASS_TAG,  "" + e);
		}

		// Always null; onPostExecute ignores the value.
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {

		if (this.webRequest != null && this.webRequest.getRequestManager() != null) {

			this.webRequest.setCurrentProgress(progress[0]);

			this.webRequest.getRequestManager().onWebRequestProgress(
					this.webRequest, progress[0]);
		}
	}

	/**
	 * Runs on the UI thread after doInBackground; the listener reads the response and timeout flag
	 * from the request itself.
	 */
	@Override
	protected void onPostExecute(String result) {

		if (this.webRequest != null && this.webRequest.getRequestManager() != null) {
			this.webRequest.getRequestManager().onWebRequestPostExecute(this.webRequest);
		}
	
	}
	

	// Bypass SSL implementation =======================
	private SSLSocketFactory createSslSocketFactory() throws Exception {
		TrustManager[] byPassTrustManagers = new TrustManager[] { new X509TrustManager() {
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}

			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}
		} };

		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(null, byPassTrustManagers, new SecureRandom());
		return sslContext.getSocketFactory();

	}


	public class NullHostNameVerifier implements HostnameVerifier {

		@Override
		public boolean verify(String hostname, SSLSession session) {
			Log.i("RestUtilImpl",
					"Approving certificate for " + hostname);
			return true;
		}

	}
}

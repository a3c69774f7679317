/*
 * Sends a web request and, on an HTTP 200 reply, fills its own status and data fields from the
 * JSON body. processResponse first lets WebRequest handle the response. It then parses the body
 * into a JsonObject, maps it with Gson onto a separate instance and copies the two fields back
 * onto this one. The URL, body and method-name setters only pass their values on to WebRequest.
 */
package com.melsara.model;

import android.util.Log;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;

public class EMTVUpdatePublisher extends WebRequest{
    @SerializedName("s_status")
    public String s_status;
    @SerializedName("data")
    public String data;
    public String getStatus() {
        return s_status;
    }
    public void setStatus(String s_status) {
        this.s_status = s_status;
    }
    public String getData() {
        return data;
    }
    public void setData(String data) {
        this.data = data;
    }
    public void setBaseUrl(String baseUrl) {
        super.setBaseUrl(baseUrl);
    }
    public void setRequestBody(String requestBody) {
        super.setRequestBody(requestBody);
    }
    public void setMethodName(String methodName) {
        super.setMethodName(methodName);
    }
    @Override
    public void processResponse(WebResponse webResponse) {
        super.processResponse(webResponse);
        if(webResponse != null && webResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {
            String response = webResponse.getResponseString();
            JsonParser parser = new JsonParser();
            Gson gson = new Gson();
            // There is no try block here, so a body that is not a JSON object makes
            // getAsJsonObject throw out of processResponse.
            JsonObject mainObject = parser.parse(response).getAsJsonObject();
            // Gson always builds a new object rather than filling this one, so the parsed values
            // are copied across by hand below.
            EMTVUpdatePublisher publisher = gson.fromJson(mainObject, EMTVUpdatePublisher.class);
            this.s_status = publisher.s_status;
            this.data = publisher.data;
            Log.d(CLASS_TAG,""+mainObject.toString());
        }
    }
}

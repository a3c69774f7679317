/*
 * Carries a publisher link request and keeps the server's status and data strings. No constructor
 * sets a URL, method or body, so callers set them through the overridden setters. processResponse
 * fills the fields from a 200 reply so that getStatus and getData can return them.
 */
package com.melsara.model;

import android.util.Log;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

public class EMTVPublisherLinkAccount extends WebRequest {

    public String getStatus() {
        return s_status;
    }

    @SerializedName("s_status")
    private String s_status;

    @SerializedName("data")
    private String data;

    public void setStatus(String s_status) {
        this.s_status = s_status;
    }
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }


    @Override
    public void setBaseUrl(String baseUrl) {
        super.setBaseUrl(baseUrl);
    }

    @Override
    public void setRequestBody(String requestBody) {
        super.setRequestBody(requestBody);
    }

    @Override
    public void setMethodName(String methodName) {
        super.setMethodName(methodName);
    }


    @Override
    public void processResponse(WebResponse webResponse) {
        super.processResponse(webResponse);
        if (webResponse != null) {
            if (webResponse.getStatusCode() == 200) {
                String responseString = webResponse.getResponseString();
                JsonParser parser = new JsonParser();
                Gson gson = new Gson();
                // There is no try block here, so a null or non-JSON body throws to whoever called
                // processResponse.
                JsonObject jsonObject = parser.parse(responseString).getAsJsonObject();

                // Gson builds a fresh instance, so its two fields are copied into this one. "data"
                // is read as a string, so an object or array value there makes this call throw.
                EMTVPublisherLinkAccount linkAccount = gson.fromJson(jsonObject, EMTVPublisherLinkAccount.class);
                this.s_status =linkAccount.s_status;
                this.data =linkAccount.data;
                Log.d(CLASS_TAG, "" + jsonObject.toString());
            }
        }
    }
}

/*
 * Holds only a click id. Callers set URL, method and body through the delegating setters, and the
 * "click_id" from a 200 reply is copied into this instance. No constructor configures the request,
 * so the base URL and method must be set before it is sent.
 */
package com.melsara.model;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.global.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

public class EMTVClickIdGenerate extends WebRequest {

    @SerializedName("click_id")
    private String clickId;

    public String getClickId() {
        return clickId;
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
        if (webResponse != null && webResponse.getStatusCode() == 200) {
            String responseString = webResponse.getResponseString();
            // Starts empty, so the log prints "{}" when the reply has no body.
            JsonObject jsonObject = new JsonObject();
            Gson gson = new Gson();
            try {
                JsonParser parser = new JsonParser();
                if (responseString != null) {
                    jsonObject = parser.parse(responseString).getAsJsonObject();
                    // Parsed into a separate instance, and only its clickId is kept.
                    EMTVClickIdGenerate responseData = gson.fromJson(jsonObject, EMTVClickIdGenerate.class);
                    this.clickId = responseData.clickId;

                }
                Utility.printLog(CLASS_TAG, "" + jsonObject.toString());
            } catch (JsonIOException ex) {
                Utility.printLog(CLASS_TAG, "" + ex.toString());
            }
        }

    }
}

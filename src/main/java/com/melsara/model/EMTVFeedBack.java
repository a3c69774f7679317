/*
 * Carries a feedback request and keeps the server's reply text. No constructor sets a URL, method
 * or body, so callers must set them through the overridden setters before the request runs.
 * processResponse then stores the body of a 200 response in responseMessage, which
 * getResponseMessage returns.
 */
package com.melsara.model;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.google.gson.annotations.SerializedName;

public class EMTVFeedBack extends WebRequest {

    @SerializedName("device_type")
    private String device_type;

    @SerializedName("email")
    private int email;

    @SerializedName("message")
    private String message;

    @SerializedName("pubid")
    private String pubid;

    @SerializedName("subid")
    private String subid;

    @SerializedName("os_version")
    private String os_version;

    @SerializedName("app_version")
    private String app_version;

    /**
     * Null until a 200 response with a non-null body arrives.
     */
    private String responseMessage;


    public String getResponseMessage() {
        return responseMessage;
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
            try {
                if (webResponse.getStatusCode() == 200) {
                    String responseString = webResponse.getResponseString();
                    // An empty body gives "", and any other non-null body is kept verbatim. A null
                    // body leaves the previous value, and a non-200 status changes nothing.
                    if (responseString != null && responseString.isEmpty()) {
                        responseMessage = "";
                    } else if (responseString != null && !responseString.isEmpty()) {
                        responseMessage = responseString;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}

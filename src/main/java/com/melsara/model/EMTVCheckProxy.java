/*
 * Builds a POST request that sends the form body method=checkProxy to a fixed user API path. On a
 * 200 reply it copies the "s_status" string and the nested "data" object into this instance. The
 * constructor sets URL, method, headers and body, so the object is ready to send. getStatus and
 * getData stay null until processResponse handles a successful reply.
 */
package com.melsara.model;

import android.util.Log;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.global.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class EMTVCheckProxy extends WebRequest {

    @SerializedName("s_status")
    private String status;

    @SerializedName("data")
    private Data data;


    public EMTVCheckProxy() {
        String subUrl = "api/user.php";
        String absoluteURL = "https://service.example/".concat(subUrl);
        LinkedHashMap<String,String> httpHeaders = new LinkedHashMap<>();
        httpHeaders.put("Content-Type","application/x-www-form-urlencoded");

        setBaseUrl(absoluteURL);
        setMethodName("POST");
        setHttpHeaders(httpHeaders);
        // Form-encoded to match the Content-Type header: a single pair, method=checkProxy.
        String requestBody = "method="
                .concat("checkProxy");
        setRequestBody(requestBody);
    }

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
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
            String response = webResponse.getResponseString();
            if (response != null) {
                JsonParser parser = new JsonParser();
                Gson gson = new Gson();
                try {
                    JsonObject jsonObject = parser.parse(response).getAsJsonObject();
                    // Gson builds a separate instance from the re-serialised object, so its fields
                    // are copied into this one. A body that is not a JSON object throws exceptions
                    // other than JsonIOException, and those are not caught here.
                    EMTVCheckProxy emtvCheckProxy = gson.fromJson(jsonObject.toString(), EMTVCheckProxy.class);
                    this.data = emtvCheckProxy.data;
                    this.status = emtvCheckProxy.status;
                    Log.d(CLASS_TAG, ""+jsonObject.toString());
                } catch (JsonIOException ex) {
                    Utility.printLog(CLASS_TAG,""+ex);
                }
            }
        }

    }

    /**
     * Inner class holding the "status" boolean of the "data" object; it stays false when the key
     * is absent.
     */
    public class Data {
        @SerializedName("status")
        boolean status;

        public boolean getStatus() {
            return status;
        }
    }
}

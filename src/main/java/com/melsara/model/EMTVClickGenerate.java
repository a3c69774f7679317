/*
 * Builds a GET request to AppConstants.CLICK_URL with the publisher, campaign, ad wall and
 * sub-account ids in the query string. On a 200 reply it stores the returned "click_id". status
 * maps "s_status", but processResponse copies only clickId, so status changes only through
 * setStatus.
 */
package com.melsara.model;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.global.utility.AppConstants;
import com.global.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class EMTVClickGenerate  extends WebRequest{

    @SerializedName("s_status")
    private String status;

    @SerializedName("click_id")
    private String clickId;


    public EMTVClickGenerate(String pubId,String campId,String adWallId,String subAccount){

        String absoluteURL =AppConstants.CLICK_URL;

        LinkedHashMap<String,String> httpHeaders = new LinkedHashMap<>();

        httpHeaders.put("Content-Type","application/x-www-form-urlencoded");

        // For p1, c2, w3, s4 this gives "?aff=p1&camp=c2&from=w3&prod=4&sub1=s4&prod_channel=5".
        // Values are appended unencoded, and a null argument makes concat throw
        // NullPointerException.
        absoluteURL=absoluteURL.concat("?aff=").
                concat(pubId).concat("&camp=").
                concat(campId).concat("&from=").
                concat(adWallId).concat("&prod=").
                concat("4").concat("&sub1=").
                concat(subAccount).concat("&prod_channel=").
                concat("5");

        setBaseUrl(absoluteURL);
        setMethodName("GET");
        setHttpHeaders(httpHeaders);
    }

    public String getClickId() {
        return clickId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status){
        this.status=status;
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

        if (webResponse != null && webResponse.getStatusCode() == 200){
            String response = webResponse.getResponseString();

            // Starts empty, so the log prints "{}" when the body is null.
            JsonObject jsonObject = new JsonObject();
            Gson gson=new Gson();
            try {
                JsonParser parser =new JsonParser();
                if (response !=null){
                    jsonObject =parser.parse(response).getAsJsonObject();
                    // Gson creates a separate instance; only its clickId is copied into this
                    // request.
                    EMTVClickGenerate emtvClickGenerate = gson.fromJson(jsonObject,EMTVClickGenerate.class);
                    this.clickId =emtvClickGenerate.clickId;

                }
                Utility.printLog(CLASS_TAG,""+jsonObject.toString());
            }catch (JsonIOException ex){
                Utility.printLog(CLASS_TAG,""+ex.toString());
            }
        }
    }


}

/*
 * Fetches a token and its creation time with a GET to AppConstants.TOKEN_URL and keeps both values
 * on the object. The constructor sets the URL, method and headers. After a 200 reply,
 * processResponse fills token and created_at; these two values match the arguments that
 * EMTVLeadGenerate's constructor takes.
 */
package com.melsara.model;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.global.utility.AppConstants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class EMTVTokenGenerate extends WebRequest {

    @SerializedName("created_at")
    private String created_at;

    @SerializedName("token")
    private String token;

    public String getCreated_at() {
        return created_at;
    }


    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }


    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public EMTVTokenGenerate() {
        String url = AppConstants.TOKEN_URL;
        // Besides the content type, a fixed Referer header is sent, the same one that
        // EMTVLeadGenerate uses.
        LinkedHashMap<String, String> header = new LinkedHashMap<String, String>();
        header.put("Content-Type", "application/json");
        header.put("Referer", "https://media-portal.example/watchmobile.php");
        setHttpHeaders(header);
        setBaseUrl(url);
        setMethodName("GET");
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
                // A null body leaves both fields unchanged, while a non-object body throws from
                // getAsJsonObject and is not caught here.
                if (responseString != null) {
                    JsonParser parser = new JsonParser();
                    Gson gson = new Gson();
                    JsonObject jsonObject = parser.parse(responseString).getAsJsonObject();
                    // Gson yields a new instance, so its values are copied over; a key missing
                    // from the reply sets token or created_at to null.
                    EMTVTokenGenerate emtvGenerateToken = gson.fromJson(jsonObject, EMTVTokenGenerate.class);
                    this.created_at = emtvGenerateToken.created_at;
                    this.token = emtvGenerateToken.token;
                }
            }
        }
    }
}

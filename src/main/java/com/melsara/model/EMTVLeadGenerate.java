/*
 * Sends a lead POST for a subscriber id and records whether the server answered "0" or "1". The
 * constructor builds the query URL and headers from a token and its creation time, the same pair
 * that EMTVTokenGenerate stores, so a token request comes first. processResponse sets leadStatus
 * from a 200 reply, and getLeadStatus then returns it.
 */
package com.melsara.model;

import android.util.Log;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.global.utility.AppConstants;

import java.util.LinkedHashMap;

public class EMTVLeadGenerate extends WebRequest {

    private String leadStatus;

    public void setLeadStatus(String leadStatus) {
        this.leadStatus = leadStatus;
    }

    public String getLeadStatus() {
        return leadStatus;
    }

    public EMTVLeadGenerate(String tokenCreatedAt, String token, String subId) {

        String url = AppConstants.LEAD_URL;
        // A literal plus sign in a query string is read as a space, so it is percent-encoded as
        // %2b; all other characters in subId are appended unchanged.
        String s = subId.replace("+", "%2b");
        url = url.
                concat("?adv=").
                concat("ADVERTISER_ID_PLACEHOLDER").
                concat("&key=").
                concat("LEAD_KEY_PLACEHOLDER").
                concat("&sid=").
                concat(s);
        LinkedHashMap<String, String> header = new LinkedHashMap<String, String>();
        header.put("Content-Type", "application/json");
        header.put("token", token);
        header.put("tokencreateat", tokenCreatedAt);
        header.put("Referer", "https://media-portal.example/watchmobile.php");
        setBaseUrl(url);
        setMethodName("POST");
        setHttpHeaders(header);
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
            if (webResponse.getStatusCode()==200) {
                String responseString = webResponse.getResponseString();
                // Only the exact bodies "0" and "1" are kept; any other text, e.g. "error" or
                // "1\n", sets leadStatus to "". A non-200 status leaves it unchanged.
                if (responseString.contentEquals("0") || responseString.contentEquals("1")) {
                    leadStatus= responseString;
                } else {
                    leadStatus= "";
                }
                Log.d(CLASS_TAG, "" + leadStatus.toString());
            }
        }
    }
}

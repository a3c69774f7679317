/*
 * Fetches an ad wall profile's details with a GET request and keeps the parsed settings, profile
 * id and publisher id on the same object. The constructor fixes the URL, the method and a JSON
 * content-type header. processResponse reads the "profile" object from the body, lets Gson build a
 * second instance from it and copies its three fields into this one. Callers read the result
 * through getSettings, getProfileId and getPubId once the response has arrived. Before that, or
 * after a failed call, those values stay at null and 0.
 */
package com.melsara.model;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class EMTVEarnPoints extends WebRequest {

    /**
     * Filled from the "publisher_id" key of the profile object, not from the constructor's pubId
     * string, which only goes into the URL.
     */
    @SerializedName("publisher_id")
    private int pubId;


    @SerializedName("profile_id")
    private int profileId;

    @SerializedName("settings")
    private Settings settings;

    /**
     * Both ids are inserted as path segments without encoding, e.g. pubId "12" and adwallId "7"
     * give .../publisher/12/profile/7/details.json.
     */
    public EMTVEarnPoints(String pubId, String adwallId) {
        String baseUrl = "https://adscendmedia.com/";

        String url = baseUrl.concat("adwall/api/publisher/"+pubId+"/profile/"+adwallId+"/details.json");
        LinkedHashMap<String, String> header = new LinkedHashMap<String, String>();
        header.put("Content-Type", "application/json");
        setHttpHeaders(header);
        setBaseUrl(url);
        setMethodName("GET");
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public int getProfileId() {
        return profileId;
    }

    public void setPubId(int pubId) {
        this.pubId = pubId;
    }

    public int getPubId() {
        return pubId;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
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
                    JsonParser parser = new JsonParser();
                    Gson gson = new Gson();
                    if (responseString != null) {
                        // Only the nested "profile" object is mapped. A missing key, a non-object
                        // body or unparsable text throws here and is caught below, which leaves
                        // the fields as they were.
                        JsonObject jsonProfileObj = parser.parse(responseString).getAsJsonObject().get("profile").getAsJsonObject();
                        // Gson returns a new object rather than filling this one, so its values
                        // are copied over field by field below.
                        EMTVEarnPoints earnPoints = gson.fromJson(jsonProfileObj, EMTVEarnPoints.class);
                        setSettings(earnPoints.getSettings());
                        setProfileId(earnPoints.getProfileId());
                        setPubId(earnPoints.getPubId());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Maps the profile's "settings" object; Gson fills it, and the Currency inside it, by the
     * serialized names.
     */
    public class Settings {

        @SerializedName("currency")
        private Currency currency;

        @SerializedName("profile_surveys")
        private int profile_surveys;

        @SerializedName("header")
        private String header;

        public Currency getCurrency() {
            return currency;
        }

        public int getProfile_surveys() {
            return profile_surveys;
        }

        public String getHeader() {
            return header;
        }

        public String getName() {
            return name;
        }

        @SerializedName("name")
        private String name;

        /**
         * Maps settings.currency; getRatio, isRound and isVisible return the raw parsed values
         * with no conversion.
         */
        public class Currency {
            @SerializedName("ratio")
            private int ratio;

            public int getRatio() {
                return ratio;
            }

            @SerializedName("visible")
            private boolean visible;

            @SerializedName("name")
            private String name;

            public String getName() {
                return name;
            }

            @SerializedName("round")
            private boolean round;

            public boolean isRound (){
                return round;
            }

            public boolean isVisible() {
                return visible;
            }
        }

    }

}

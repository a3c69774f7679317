/*
 * Holds the signed-in user, built from a web reply and cached both in the static currentUser and
 * in local storage through EMTVLocalUser. getUser fills the static lazily from EMTVLocalUser, and
 * processResponse replaces it with this object after an HTTP 200 reply. Several setters (click id,
 * token, token time, default publisher and the publisher's view count) save at once. Each builds a
 * fresh EMTVUser with the five-argument constructor and passes it to EMTVLocalUser.saveUserData.
 * That copy carries only email, status, id, userId and defaultPublisher.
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

import java.net.HttpURLConnection;

public class EMTVUser extends WebRequest {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("s_status")
    private String s_status;
    @SerializedName("data")
    private String data;
    @SerializedName("default_publisher_id")
    private DefaultPublisher defaultPublisher;
    @SerializedName("id")
    private String id;
    public int currentIndex;
    private String token;
    private String tokenCreatedAt;
    private String email;
    public EMTVUser()
    {
    }
    private String password;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String clickId;
    /**
     * The saved copy is built from this instance's fields, not from getUser(). The constructor
     * takes no click id, so the value itself is not part of what is saved.
     */
    public void setClickId(String clickId)
    {
        this.clickId=clickId;
        EMTVUser localUser=new EMTVUser(email,s_status,id,userId,defaultPublisher);
        EMTVLocalUser.saveUserData(localUser);
    }
    public String getClickId()
    {
        return this.clickId;
    }


    public String getUserId() {
        return userId;
    }
    /**
     * Leaves token, tokenCreatedAt, password, clickId and data null, and currentIndex at 0.
     */
    public EMTVUser(String email, String s_status, String id, String userId, DefaultPublisher defaultPublisher)
    {
        this.email = email;
        this.s_status = s_status;
        this.id = id;
        this.userId = userId;
        this.defaultPublisher = defaultPublisher;
        this.email = email;
    }
    public String getTokenCreatedAt() {
        return tokenCreatedAt;
    }

    public void setTokenCreatedAt(String tokenCreatedAt) {
        this.tokenCreatedAt = tokenCreatedAt;
        // The copy is taken from the cached getUser() object, not from this one, and it has no
        // token-time field. So this call re-saves the current user's five identity fields.
        EMTVUser localUser=new EMTVUser(EMTVUser.getUser().getEmail(),EMTVUser.getUser().getS_status(),EMTVUser.getUser().getId(), EMTVUser.getUser().getUserId(), EMTVUser.getUser().getDefaultPublisher());
        EMTVLocalUser.saveUserData(localUser);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        // As in setTokenCreatedAt, the persisted copy comes from getUser() and does not include
        // the token.
        EMTVUser localUser=new EMTVUser(EMTVUser.getUser().getEmail(),EMTVUser.getUser().getS_status(),EMTVUser.getUser().getId(), EMTVUser.getUser().getUserId(), EMTVUser.getUser().getDefaultPublisher());
        EMTVLocalUser.saveUserData(localUser);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public String getS_status() {
        return s_status;
    }

    public String getData() {
        return data;
    }

    public DefaultPublisher getDefaultPublisher() {
        return defaultPublisher;
    }

    public void setDefaultPublisher(DefaultPublisher defaultPublisher) {
        this.defaultPublisher = defaultPublisher;
        // The new publisher is saved only when this object is the cached user. Otherwise the
        // cached user's own publisher is what gets stored.
        EMTVUser localUser=new EMTVUser(EMTVUser.getUser().getEmail(),EMTVUser.getUser().getS_status(),EMTVUser.getUser().getId(), EMTVUser.getUser().getUserId(), EMTVUser.getUser().getDefaultPublisher());
        EMTVLocalUser.saveUserData(localUser);
    }

    /***************************************************************************************
     * @Description This method is used to fetch single instance of user
     */
    public static EMTVUser currentUser;
    /**
     * If local storage also yields null, the field stays null and the load is tried again on the
     * next call. Callers that chain getUser().getX() then throw NullPointerException.
     */
    public static EMTVUser getUser() {
        if (currentUser == null) {
            currentUser = EMTVLocalUser.getUser();
        }
        return currentUser;
    }

    /**
     * Replaces the cached instance only; nothing is written to local storage.
     */
    public static void setUser(EMTVUser user){
        currentUser = user;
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
    protected void finalize() throws Throwable {
        super.finalize();
        if(this==EMTVUser.getUser())
        {
            Utility.printLog(CLASS_TAG,"###TestUser### Current user is null");
        }
        else
        {
            Utility.printLog(CLASS_TAG,"###TestUser### Current user is not null");
        }
    }

    @Override
    public void processResponse(WebResponse webResponse) {
        // Copies the parsed reply onto this object, resolves its id, makes it the cached user and
        // persists it. The catch covers only JsonIOException, so a parse failure of another type
        // propagates.
        super.processResponse(webResponse);
        if (webResponse != null && webResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {
            String response = webResponse.getResponseString();
            try {
                JsonParser parser = new JsonParser();
                Gson gson = new Gson();
                if (response != null) {
                    JsonObject mainObject = parser.parse(response).getAsJsonObject();
                    EMTVUser user = gson.fromJson(mainObject, EMTVUser.class);
                    this.s_status = user.s_status;
                    this.data = user.data;
                    this.id = user.id;
                    this.userId = user.userId;

                    // Falls back to the reply's "user_id" when it has no "id".
                    if (this.id == null) {
                        this.id = user.userId;
                    }
                    this.defaultPublisher = user.getDefaultPublisher();
                    // A present publisher object overrides id with its user_id, even a null one.
                    // For example, a reply of
                    // {"user_id":"7","default_publisher_id":{"user_id":"9"}} gives id "9". Without
                    // the publisher object and without "id", the same reply gives id "7".
                    if (defaultPublisher != null) {
                        this.id = defaultPublisher.user_id;
                    }
                    Log.d(CLASS_TAG, "" + mainObject.toString());

                    // From here on getUser() returns this instance until setUser is called again.
                    EMTVUser.setUser(this);

                    //save user in local DB
                    EMTVUser localUser=new EMTVUser(email,s_status,id,userId,defaultPublisher);
                    // The copy keeps only the five constructor fields; data from the reply is not
                    // among them.
                    EMTVLocalUser.saveUserData(localUser);
                    Utility.printLog(CLASS_TAG,"****** User set");
                }
            } catch (JsonIOException e) {
                Log.d(CLASS_TAG, "" + e.toString());
            }
        }
    }

    /**
     * Publisher settings read from the reply's "default_publisher_id" object. This is an inner
     * class, so each instance belongs to an EMTVUser.
     */
    public class DefaultPublisher {
        private int viewCount;

        public String getSubid() {
            return subid;
        }

        @SerializedName("subid")
        private String subid;

        public String getAdwall_id() {
            return adwall_id;
        }

        @SerializedName("adwall_id")
        private String adwall_id;

        public String getCamp_id() {
            return camp_id;
        }

        @SerializedName("camp_id")
        private String camp_id;

        public String getDefault_pub() {
            return default_pub;
        }

        @SerializedName("default_pub")
        private String default_pub;

        public String getPub_id() {
            return pub_id;
        }

        @SerializedName("pub_id")
        private String pub_id;
        public String getUser_id() {
            return user_id;
        }
        @SerializedName("user_id")
        private String user_id;

        public int getViewCount() {
            return viewCount;
        }

        public void setViewCount(int viewCount) {
            // Saves the cached user's publisher. The new count reaches storage only when this
            // object is that user's publisher.
            this.viewCount = viewCount;
            EMTVUser localUser=new EMTVUser(EMTVUser.getUser().getEmail(),EMTVUser.getUser().getS_status(),EMTVUser.getUser().getId(), EMTVUser.getUser().getUserId(), EMTVUser.getUser().getDefaultPublisher());
            EMTVLocalUser.saveUserData(localUser);
        }

        /**
         * Changes default_pub in memory only, without saving.
         */
        public void setDefaultId(String defaultId) {
            this.default_pub = defaultId;
        }
    }
}

/*
 * Describes the remote player, ad and lead settings as a Gson-mapped tree and keeps one
 * process-wide instance of it. getSettings hands out that instance and loads it from local storage
 * on first use. The constructor only prepares a GET request with a JSON content type.
 * processResponse, given the reply, parses the body into a fresh tree, copies the lead URLs and,
 * when a player is active, its channel count into AppConstants, and picks the active video and ad
 * players. It then swaps in and saves the new tree. The nested classes mirror the JSON objects
 * through their SerializedName keys, so a renamed or absent key leaves its field null instead of
 * failing the parse.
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
import java.util.List;

public class EMTVConfigurationSetting extends WebRequest {

    /**
     * Root of the parsed tree; getSettingInfo returns it and every read in processResponse starts
     * from here.
     */
    @SerializedName("android_setting_info")
    private AndroidSettingInfo settingInfo;
    public static AndroidSettingInfo playerSetting;
    /**
     * These have no JSON keys of their own. processResponse derives them from the is_active flags
     * after parsing, and each stays null when no matching player has is_active equal to 1.
     */
    public SelectedAdPlayer selectedAdPlayer;
    public SelectedVideoPlayer selectedVideoPlayer;
    public SelectedOverlayType selectedOverlayType;
    /**
     * Holds either the locally loaded settings or the last parsed response. processResponse
     * replaces it only with a response that passed every step.
     */
    private static  EMTVConfigurationSetting configurationSetting;

    /**
     * Only configures the request: GET, a JSON Content-Type header and the settings endpoint as
     * base URL. Nothing is sent here.
     */
    public EMTVConfigurationSetting() {
        String url = "https://api.settings-host.example/v1/settings.json";
        LinkedHashMap<String, String> header = new LinkedHashMap<String, String>();
        header.put("Content-Type", "application/json");
        setMethodName("GET");
        setHttpHeaders(header);
        setBaseUrl(url);
    }

    /**
     * On the first call this fills the shared instance from local storage, and it returns that
     * same object afterwards until a successful processResponse swaps in a newer tree. Callers
     * that kept an earlier reference keep seeing the old one.
     */
    public static EMTVConfigurationSetting getSettings()
    {
        if(configurationSetting == null)
        {
            configurationSetting = EMTVLocalConfigurationSettings.getSettings();
        }

        return configurationSetting;
    }


    public AndroidSettingInfo getSettingInfo() {
        return settingInfo;
    }

    public void setSettingInfo(AndroidSettingInfo settingInfo) {
        this.settingInfo = settingInfo;
    }

    @Override
    public void processResponse(WebResponse webResponse) {
        super.processResponse(webResponse);
        try {
            if (webResponse != null && webResponse.getStatusCode() == 200) {
                String responseString = webResponse.getResponseString();
                JsonParser parser = new JsonParser(); // from gson
                Gson gson = new Gson();
                if (responseString != null) {
                    // getAsJsonObject throws when the body is valid JSON but not an object, for
                    // example a top-level array, and that ends processing in the catch.
                    JsonObject jsonObject = parser.parse(responseString).getAsJsonObject(); //get your response Json Object
                    // Parsed into a local that shadows the static instance. An exception further
                    // down therefore leaves the held settings as they were.
                    EMTVConfigurationSetting configurationSetting = gson.fromJson(jsonObject,EMTVConfigurationSetting.class);// get the class object from your response Json
                    // The three lead URLs are written to AppConstants before the player checks. If
                    // a later step throws, these globals already hold the new values while the
                    // held settings do not.
                    AppConstants.CLICK_URL = configurationSetting.getSettingInfo().getLeadInfo().getClickUrl();
                    AppConstants.TOKEN_URL = configurationSetting.getSettingInfo().getLeadInfo().getTokenUrl();
                    AppConstants.LEAD_URL = configurationSetting.getSettingInfo().getLeadInfo().getLeadUrl();
                    // JW Player is checked first, so when both video players report is_active 1,
                    // JW wins: jw 1 and brid 1 give JWPLAYER and the JW channel count. When
                    // neither is 1, selectedVideoPlayer and selectedOverlayType stay null and
                    // NO_OF_CATEGORY keeps its previous value. Comparing the Integer with 1
                    // unboxes it, so a missing is_active throws.
                    if(configurationSetting.getSettingInfo().getVideoPlayer().getJwPlayer().getIsActive() == 1)
                    {
                        configurationSetting.selectedOverlayType = SelectedOverlayType.AREYOUTHERE;
                        configurationSetting.selectedVideoPlayer = SelectedVideoPlayer.JWPLAYER;
                        AppConstants.NO_OF_CATEGORY = configurationSetting.getSettingInfo().getVideoPlayer().getJwPlayer().getNoOfChannelsCount();
                    }else if(configurationSetting.getSettingInfo().getVideoPlayer().getBridPlayer().getIsActive() == 1)
                    {
                        configurationSetting.selectedOverlayType = SelectedOverlayType.AREYOUTHERE;
                        configurationSetting.selectedVideoPlayer = SelectedVideoPlayer.BRIDPLAYER;
                        AppConstants.NO_OF_CATEGORY = configurationSetting.getSettingInfo().getVideoPlayer().getBridPlayer().getNoOfChannelsCount();
                    }
                    // The ad check runs whatever the video outcome and uses the same first-match
                    // rule. AerServ is preferred over SpotX, and when neither flag is 1,
                    // selectedAdPlayer stays null.
                    if(configurationSetting.getSettingInfo().getAdPlayer().getAerservPlayer().getIsActive() == 1)
                    {
                        configurationSetting.selectedAdPlayer = SelectedAdPlayer.AERSERV;
                    }else if(configurationSetting.getSettingInfo().getAdPlayer().getSpotXPlayer().getIsActive() == 1)
                    {
                        configurationSetting.selectedAdPlayer = SelectedAdPlayer.SPOTX;
                    }
                    // Runs last, so any exception above skips it. The held and the stored copy are
                    // replaced only by a response that passed every step.
                    EMTVConfigurationSetting.configurationSetting = configurationSetting;
                    // The store receives the very object just installed as the shared instance, so
                    // later getSettings calls in this process return it from memory rather than
                    // from storage.
                    EMTVLocalConfigurationSettings.saveSettingData(configurationSetting);

                }
            }
        } catch (Exception ex) {
            // The error is only printed and the method returns normally. The caller gets no signal
            // beyond settings that did not change.
            ex.printStackTrace();
        }
    }

    /**
     * Maps aerserv_player_info. processResponse reads only is_active from it, and the remaining
     * values are exposed through getters.
     */
    public class AerservPlayer {

        @SerializedName("id")
        private Integer id;
        @SerializedName("type")
        private Integer type;
        @SerializedName("player_name")
        private String playerName;
        /**
         * banner_placement_id and banner_timer have getters but no setters, so only the parsed
         * JSON fills them.
         */
        @SerializedName("banner_placement_id")
        private String bannerPlcId;
        @SerializedName("banner_timer")
        private Integer bannerTimer;

        @SerializedName("placement_id")
        private String placementId;
        @SerializedName("app_id")
        private String appId;
        @SerializedName("ad_request_timeout")
        private Integer adRequestTimeout;
        @SerializedName("is_active")
        private Integer isActive;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public String getPlayerName() {
            return playerName;
        }

        public void setPlayerName(String playerName) {
            this.playerName = playerName;
        }

        public String getPlacementId() {
            return placementId;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public Integer getAdRequestTimeout() {
            return adRequestTimeout;
        }

        public void setAdRequestTimeout(Integer adRequestTimeout) {
            this.adRequestTimeout = adRequestTimeout;
        }

        public Integer getIsActive() {
            return isActive;
        }

        public void setIsActive(Integer isActive) {
            this.isActive = isActive;
        }

        public String getBannerPlcId() {
            return bannerPlcId;
        }

        public Integer getBannerTimer() {
            return bannerTimer;
        }
    }

    /**
     * Both ad network blocks are needed even when only one is active. processResponse reads
     * aerserv_player_info unconditionally and spotX_player_info whenever AerServ is not active.
     * Gson matches keys case-sensitively, so spotX_player_info must keep its capital X.
     */
    public class AdPlayer {

        @SerializedName("aerserv_player_info")
        private AerservPlayer aerservPlayer;
        @SerializedName("spotX_player_info")
        private SpotXPlayer spotXPlayer;

        public AerservPlayer getAerservPlayer() {
            return aerservPlayer;
        }

        public void setAerservPlayer(AerservPlayer aerservPlayer) {
            this.aerservPlayer = aerservPlayer;
        }

        public SpotXPlayer getSpotXPlayer() {
            return spotXPlayer;
        }

        public void setSpotXPlayer(SpotXPlayer spotXPlayer) {
            this.spotXPlayer = spotXPlayer;
        }

    }

    /**
     * All three sections must be present for a reply to be accepted. processResponse dereferences
     * each of them, and a missing one throws and ends in the catch.
     */
    public class AndroidSettingInfo {

        @SerializedName("video_player")
        private VideoPlayer videoPlayer;
        @SerializedName("ad_player")
        private AdPlayer adPlayer;
        @SerializedName("lead_related_info")
        private LeadRelatedInfo leadInfo;

        public VideoPlayer getVideoPlayer() {
            return videoPlayer;
        }

        public void setVideoPlayer(VideoPlayer videoPlayer) {
            this.videoPlayer = videoPlayer;
        }

        public AdPlayer getAdPlayer() {
            return adPlayer;
        }

        public void setAdPlayer(AdPlayer adPlayer) {
            this.adPlayer = adPlayer;
        }

        public LeadRelatedInfo getLeadInfo() {
            return leadInfo;
        }

        public void setLeadInfo(LeadRelatedInfo leadInfo) {
            this.leadInfo = leadInfo;
        }

    }

    /**
     * One entry of the JW json_playlist array: a display name from channel_name and a playlist
     * URL.
     */
    public class JWCategory {

        @SerializedName("channel_name")
        private String categoryName;
        @SerializedName("playlist_url")
        private String categoryUrl;

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getCategoryUrl() {
            return categoryUrl;
        }

        public void setCategoryUrl(String categoryUrl) {
            this.categoryUrl = categoryUrl;
        }

    }

    /**
     * processResponse reads only is_active here, and only when AerServ's flag is not 1. Size, skip
     * time, channel and ads-to-load values are exposed through getters.
     */
    public class SpotXPlayer {

        @SerializedName("id")
        private Integer id;
        @SerializedName("type")
        private Integer type;
        @SerializedName("player_name")
        private String playerName;
        @SerializedName("add_skippable_time")
        private Integer addSkippableTime;
        @SerializedName("player_width")
        private Integer playerWidth;
        @SerializedName("player_height")
        private Integer playerHeight;
        @SerializedName("channel_id")
        private String channelId;
        @SerializedName("no_of_ads_load")
        private Integer noOfAdsLoad;
        @SerializedName("is_active")
        private Integer isActive;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public String getPlayerName() {
            return playerName;
        }

        public void setPlayerName(String playerName) {
            this.playerName = playerName;
        }

        public Integer getAddSkippableTime() {
            return addSkippableTime;
        }

        public void setAddSkippableTime(Integer addSkippableTime) {
            this.addSkippableTime = addSkippableTime;
        }

        public Integer getPlayerWidth() {
            return playerWidth;
        }

        public void setPlayerWidth(Integer playerWidth) {
            this.playerWidth = playerWidth;
        }

        public Integer getPlayerHeight() {
            return playerHeight;
        }

        public void setPlayerHeight(Integer playerHeight) {
            this.playerHeight = playerHeight;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public Integer getNoOfAdsLoad() {
            return noOfAdsLoad;
        }

        public void setNoOfAdsLoad(Integer noOfAdsLoad) {
            this.noOfAdsLoad = noOfAdsLoad;
        }

        public Integer getIsActive() {
            return isActive;
        }

        public void setIsActive(Integer isActive) {
            this.isActive = isActive;
        }

    }

    /**
     * Maps jw_player_info. Its no_of_channels_count becomes AppConstants.NO_OF_CATEGORY only when
     * this player's is_active is 1.
     */
    public class JwPlayer {

        @SerializedName("id")
        private Integer id;
        @SerializedName("type")
        private Integer type;
        @SerializedName("player_name")
        private String playerName;
        /**
         * The NoOfChannelsCount and NoOfCategories getter and setter pairs all read or write this
         * one field, so a value set through either pair is seen by both.
         */
        @SerializedName("no_of_channels_count")
        private Integer noOfCategories;
        /**
         * Filled from json_playlist. An absent key leaves this null rather than an empty list, so
         * callers must check it before iterating.
         */
        @SerializedName("json_playlist")
        private List<JWCategory> categories = null;
        @SerializedName("license_key")
        private String licenseKey;
        @SerializedName("is_active")
        private Integer isActive;
        /**
         * The three timers use their JSON keys exactly as spelled, including
         * video_interuppt_timer. They have getters but no setters, so only the JSON fills them.
         */
        @SerializedName("mute_pause_timer")
        private Integer muteTime;

        public Integer getStillThereTimer() {
            return stillThereTimer;
        }

        @SerializedName("still_there_timer")
        private Integer stillThereTimer;
        @SerializedName("video_interuppt_timer")
        private Integer videoInterruptTimer;

        public Integer getVideoInterruptTimer() {
            return videoInterruptTimer;
        }

        public Integer getMuteTime() {
            return muteTime;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public String getPlayerName() {
            return playerName;
        }

        public void setPlayerName(String playerName) {
            this.playerName = playerName;
        }

        public String getLicenseKey() {
            return licenseKey;
        }

        public void setLicenseKey(String licenseKey) {
            this.licenseKey = licenseKey;
        }

        public Integer getNoOfChannelsCount() {
            return noOfCategories;
        }

        public void setNoOfChannelsCount(Integer noOfCategories) {
            this.noOfCategories = noOfCategories;
        }

        public Integer getNoOfCategories() {
            return noOfCategories;
        }

        public void setNoOfCategories(Integer noOfCategories) {
            this.noOfCategories = noOfCategories;
        }

        public List<JWCategory> getCategories() {
            return categories;
        }

        public void setCategories(List<JWCategory> categories) {
            this.categories = categories;
        }

        public Integer getIsActive() {
            return isActive;
        }

        public void setIsActive(Integer isActive) {
            this.isActive = isActive;
        }

    }

    /**
     * Same keys as JwPlayer, but its json_playlist entries map to BridChannel. processResponse
     * consults it only when JW's is_active is not 1.
     */
    public class BridPlayer {

        @SerializedName("id")
        private Integer id;
        @SerializedName("type")
        private Integer type;
        @SerializedName("player_name")
        private String playerName;
        @SerializedName("no_of_channels_count")
        private Integer noOfChannelsCount;
        @SerializedName("json_playlist")
        private List<BridChannel> bridChannels = null;
        @SerializedName("license_key")
        private String licenseKey;
        @SerializedName("is_active")
        private Integer isActive;
        @SerializedName("mute_pause_timer")
        private Integer muteTime;

        public Integer getStillThereTimer() {
            return stillThereTimer;
        }

        @SerializedName("still_there_timer")
        private Integer stillThereTimer;
        @SerializedName("video_interuppt_timer")
        private Integer videoInterruptTimer;

        public Integer getVideoInterruptTimer() {
            return videoInterruptTimer;
        }

        public Integer getMuteTime() {
            return muteTime;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public String getPlayerName() {
            return playerName;
        }

        public void setPlayerName(String playerName) {
            this.playerName = playerName;
        }

        public String getLicenseKey() {
            return licenseKey;
        }

        public void setLicenseKey(String licenseKey) {
            this.licenseKey = licenseKey;
        }

        public Integer getNoOfChannelsCount() {
            return noOfChannelsCount;
        }

        public void setNoOfChannelsCount(Integer noOfChannelsCount) {
            this.noOfChannelsCount = noOfChannelsCount;
        }

        public List<BridChannel> getBridChannels() {
            return bridChannels;
        }

        public void setBridChannels(List<BridChannel> bridChannels) {
            this.bridChannels = bridChannels;
        }

        public Integer getIsActive() {
            return isActive;
        }

        public void setIsActive(Integer isActive) {
            this.isActive = isActive;
        }

    }

    /**
     * processResponse copies its three URLs into AppConstants.CLICK_URL, TOKEN_URL and LEAD_URL
     * whenever a reply reaches that step, including null values when a key is missing.
     */
    public class LeadRelatedInfo {

        @SerializedName("click_url")
        private String clickUrl;
        @SerializedName("token_url")
        private String tokenUrl;
        @SerializedName("lead_url")
        private String leadUrl;
        /**
         * num_of_ads_credit maps to earnCount.
         */
        @SerializedName("num_of_ads_credit")
        private Integer earnCount;

        public String getClickUrl() {
            return clickUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getTokenUrl() {
            return tokenUrl;
        }

        public void setTokenUrl(String tokenUrl) {
            this.tokenUrl = tokenUrl;
        }

        public String getLeadUrl() {
            return leadUrl;
        }

        public void setLeadUrl(String leadUrl) {
            this.leadUrl = leadUrl;
        }

        public Integer getEarnCount() {
            return earnCount;
        }

        public void setEarnCount(Integer earnCount) {
            this.earnCount = earnCount;
        }

    }

    /**
     * jw_player_info must always be present for processResponse. brid_player_info is needed only
     * when JW is not active.
     */
    public class VideoPlayer {

        @SerializedName("jw_player_info")
        private JwPlayer jwPlayer;
        @SerializedName("brid_player_info")
        private BridPlayer bridPlayer;

        public JwPlayer getJwPlayer() {
            return jwPlayer;
        }

        public void setJwPlayer(JwPlayer jwPlayer) {
            this.jwPlayer = jwPlayer;
        }

        public BridPlayer getBridPlayer() {
            return bridPlayer;
        }

        public void setBridPlayer(BridPlayer bridPlayer) {
            this.bridPlayer = bridPlayer;
        }
    }

    /**
     * Unlike JWCategory, it carries a playlist_id next to the playlist_url, and exposes the URL as
     * channelUrl.
     */
    public class BridChannel {

        @SerializedName("channel_name")
        private String channelName;
        @SerializedName("playlist_id")
        private String playListId;

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public String getChannelUrl() {
            return channelUrl;
        }

        public void setChannelUrl(String channelUrl) {
            this.channelUrl = channelUrl;
        }

        @SerializedName("playlist_url")
        private String channelUrl;

    }

    /**
     * Records which ad network won the is_active checks in processResponse.
     */
    public enum  SelectedAdPlayer
    {
        AERSERV,SPOTX
    }
    public enum  SelectedVideoPlayer
    {
        JWPLAYER,BRIDPLAYER
    }
    /**
     * processResponse sets AREYOUTHERE whenever it selects a video player.
     */
    public enum  SelectedOverlayType
    {
        AREYOUTHERE,VIDEOINTERRUPT
    }
}

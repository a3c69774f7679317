/*
 * Represents a video category that is both the web request for its videos and the Gson shape of
 * the reply. The constructor configures the request for the player chosen in
 * EMTVConfigurationSetting. JWPLAYER fetches the given URL as is, while BRIDPLAYER adds page and
 * limit to build a paged URL. processResponse parses the reply into a temporary EMTVCategory and
 * copies its videos, player and playlist details into this one. For BRIDPLAYER paging,
 * isMoreItemsAvailable advances page from those details, loadMoreData rebuilds the URL, and the
 * next response is appended. Static helpers manage the selected category within a list.
 */
package com.melsara.model;

import android.util.Log;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.global.utility.AppConstants;
import com.global.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class EMTVCategory extends WebRequest implements Serializable{

    public static final String CLASS_TAG   =   EMTVCategory.class.getSimpleName();

    @SerializedName("name")
    String name;

    @SerializedName("title")
    String title;

    private int sortId;

    private boolean isSelected;

    private String url;
    private String categoryName;

    /**
     * Filled from the "playlist" key for JWPLAYER replies; setEmtvVideo and getEmtvVideos choose
     * between this list and videos by the selected player.
     */
    @SerializedName("playlist")
    List<EMTVVideo> emtvVideos;

    @SerializedName("Video")
    List<EMTVVideo> videos;

    @SerializedName("Player")
    BridPlayer player;

    @SerializedName("Playlist")
    Playlist playlistDetails;

    /**
     * Shared by all instances and written only by getNextCategory.
     */
    public static int currentIndex;

    /**
     * Paging state for BRIDPLAYER. The first URL uses page 1 and limit 50 (ending "/1/50.json"),
     * and isMoreItemsAvailable overwrites all three from the reply.
     */
    int items   =   0;
    int page    =   1;
    int limit   =   50;

    public EMTVCategory(){

    }


    /**
     * With null settings or another player selected, nothing is configured. Only the BRIDPLAYER
     * branch stores url, which loadMoreData reads.
     */
    public EMTVCategory(String url, String categoryName) {

        LinkedHashMap<String,String> httpHeaders=new LinkedHashMap<>();

        if (EMTVConfigurationSetting.getSettings() != null && EMTVConfigurationSetting.getSettings().selectedVideoPlayer == EMTVConfigurationSetting.SelectedVideoPlayer.JWPLAYER) {

            httpHeaders.put("Content-Type","application/json");

            setName(categoryName);

            setMethodName("GET");

            setHttpHeaders(httpHeaders);

            setBaseUrl(url);

        } else if (EMTVConfigurationSetting.getSettings() != null && EMTVConfigurationSetting.getSettings().selectedVideoPlayer == EMTVConfigurationSetting.SelectedVideoPlayer.BRIDPLAYER) {

            this.url=url;
            this.categoryName=categoryName;

            httpHeaders.put("Content-Type","application/json");

            setName(categoryName);

            setMethodName("GET");

            setHttpHeaders(httpHeaders);

            // For url "X" this gives "X/1/50.json".
            String endUrl = url+"/"+page+"/"+limit+".json";
            setBaseUrl(endUrl);

            Utility.printLog(CLASS_TAG,""+url);

        }
    }

    /**
     * Only resets the URL from the stored url and the current page, so isMoreItemsAvailable must
     * advance page first. Page 2 gives ".../2/50.json"; sending the request is left to the caller.
     */
    public void loadMoreData(){

        String endUrl = url+"/"+page+"/"+limit+".json";
        setBaseUrl(endUrl);

        Utility.printLog(CLASS_TAG,""+endUrl);

    }


    public BridPlayer getPlayer() {
        return player;
    }

    public void setPlayer(BridPlayer bridPlayer){
        player=bridPlayer;
    }

    public Playlist getPlaylistDetails() {
        return playlistDetails;
    }

    public void setPlaylistDetails(Playlist playlistDetails) {
        this.playlistDetails = playlistDetails;
    }

    public boolean isSelected(){
        return isSelected;
    }

    public void setSelected(boolean selected){
        isSelected=selected;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId){
        this.sortId=sortId;
    }

    public void setName(String name){
        this.name=name;
    }

    public String getName(){
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Expects settings to be loaded, because getSettings is dereferenced without a check.
     */
    public void setEmtvVideo(List<EMTVVideo> emtvVideo){

        if (EMTVConfigurationSetting.getSettings().selectedVideoPlayer == EMTVConfigurationSetting.SelectedVideoPlayer.JWPLAYER){
            this.emtvVideos=emtvVideo;
        }else{
            this.videos=emtvVideo;
        }

    }

    /**
     * Always appends to videos whatever the player, so videos must already exist; processResponse
     * calls this only when it holds entries.
     */
    public void setMoreVideos(List<EMTVVideo> moreVideos){

        videos.addAll(moreVideos);

    }

    public List<EMTVVideo> getEmtvVideos(){

        if (EMTVConfigurationSetting.getSettings().selectedVideoPlayer == EMTVConfigurationSetting.SelectedVideoPlayer.JWPLAYER){
            return emtvVideos;
        }else{
            return videos;
        }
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


    /**
     * Only a 200 reply with a body is parsed, and only JsonIOException is caught here.
     */
    @Override
    public void processResponse(WebResponse webResponse) {
        super.processResponse(webResponse);

        if (webResponse != null && webResponse.getStatusCode() == 200){
            String responseString=webResponse.getResponseString();

            try {
                JsonParser parser = new JsonParser();
                Gson gson = new Gson();

                if (EMTVConfigurationSetting.getSettings().selectedVideoPlayer == EMTVConfigurationSetting.SelectedVideoPlayer.JWPLAYER) {
                    if (responseString != null) {
                        JsonObject jsonObject = parser.parse(responseString).getAsJsonObject();

                        EMTVCategory emtvCategory = gson.fromJson(jsonObject, EMTVCategory.class);


                        this.setEmtvVideo(emtvCategory.emtvVideos);

                        emtvCategory.name = this.name;


                    }
                } else if (EMTVConfigurationSetting.getSettings().selectedVideoPlayer == EMTVConfigurationSetting.SelectedVideoPlayer.BRIDPLAYER) {
                    if (responseString != null) {
                        JsonObject jsonObject = parser.parse(responseString).getAsJsonObject();

                        EMTVCategory emtvCategory = gson.fromJson(jsonObject, EMTVCategory.class);

                        // Numbering goes on from the videos already loaded, so a page appended
                        // after 50 videos starts at 50.
                        int idx = videos != null ? videos.size() : 0;
                        for ( EMTVVideo video : emtvCategory.videos) {
                            video.setIndex(idx);
                            idx++;
                        }


                        // The first page replaces the list and takes the player; later pages are
                        // appended and keep the first page's player.
                        if (videos != null && videos.size() >0){
                            this.setMoreVideos(emtvCategory.videos);

                        }else {
                            this.setEmtvVideo(emtvCategory.videos);
                            this.setPlayer(emtvCategory.getPlayer());

                        }

                        emtvCategory.name = this.name;

                        // Replaced on every page, so isMoreItemsAvailable sees the latest page
                        // number.
                        this.setPlaylistDetails(emtvCategory.playlistDetails);
                    }
                }
            }catch (JsonIOException ex){
                Log.d(CLASS_TAG,"JsonIOException==========="+ex);
            }

        }

    }

    /**
     * Paging metadata from the "Playlist" key: total item count, page size and current page.
     */
    public class Playlist implements Serializable{

        @SerializedName("id")
        String id;

        @SerializedName("name")
        String name;

        @SerializedName("items")
        int items;

        @SerializedName("limit")
        int limit;

        @SerializedName("page")
        int page;

        public void setId(String id){
            this.id = id;
        }

        public String getName(){
            return name;
        }

        public int getItems(){
            return items;
        }

        public int getLimit(){
            return limit;
        }

        public int getPage(){
            return page;
        }

        public String getId(){
            return id;
        }
    }

    /**
     * Holds the player id from the "Player" key of a BRIDPLAYER reply.
     */
    public class BridPlayer implements Serializable {

        @SerializedName("id")
        String bridPlayerId;

        public String getBridPlayerId(){
            return bridPlayerId;
        }

        public void setBridPlayerId(String id){
            this.bridPlayerId = id;
        }
    }

    /**
     * Returns the first selected category, or null if the list is empty or none is selected.
     */
    public static EMTVCategory getSelectedCategory(List<EMTVCategory> listcategory){
        EMTVCategory selectedCategory=null;
        for (EMTVCategory category : listcategory){
            if (category.isSelected()){
                selectedCategory=category;
                break;
            }
        }

        return selectedCategory;
    }

    /**
     * Every name matching categoryName is selected, duplicates included, and all others are
     * cleared; each name must be non-null for contentEquals.
     */
    public static void setSelectedCategory(List<EMTVCategory> listcategory,String categoryName){

        for (EMTVCategory category : listcategory){
            if (category.getName().contentEquals(categoryName)){
                category.setSelected(true);

            }else{
                category.setSelected(false);
            }
        }

    }


    /**
     * A single-entry list returns that entry untouched. If index equals
     * AppConstants.NO_OF_CATEGORY-1 (the constant, not the list size), it wraps to entry 0 and
     * sets currentIndex 0. Otherwise it selects index+1 and clears every entry except index+1.
     * Example: three entries and index 0 (not the wrap value); i=0 selects entry 1 and clears 0,
     * i=1 is skipped, i=2 is cleared, and entry 1 is returned with currentIndex 1.
     */
    public static EMTVCategory getNextCategory(int index,List<EMTVCategory> categoryList){

        EMTVCategory nextCategory =null;

        for ( int i=0 ; i < categoryList.size() ; i++ ) {

            if(categoryList.size() == 1){
                nextCategory=categoryList.get(0);
            }else if ( index == AppConstants.NO_OF_CATEGORY-1 ) {   // It is last category index in the list of category, its next will be first in the list

                nextCategory = categoryList.get(0);
                categoryList.get(0).setSelected(true);
                categoryList.get(index).setSelected(false);
                Utility.printLog("#***#Next category index","******"+0);
                currentIndex = 0;

            }else if ( index == i ) {    // Index of current category in category list means - current category

                // next category index will be always current category index + 1
                nextCategory = categoryList.get(index + 1 );
                categoryList.get(i).setSelected(false);
                categoryList.get(index + 1).setSelected(true);
                Utility.printLog("#***#Next category index","******"+(index + 1));
                currentIndex = index + 1;

            }else if ( i != (index+1) ){
                categoryList.get(i).setSelected(false);
            }
        }


        return nextCategory;
    }

    public static int getCurrentCategoryIndex(){
        return currentIndex;
    }


    /**
     * For items 120, page 2, limit 50: 120 > 100, so page becomes 3 and true is returned; at page
     * 3, 120 > 150 is false. A null playlist returns false and changes nothing. Because page is
     * mutated, call this once per loaded page.
     */
    public boolean isMoreItemsAvailable(EMTVCategory.Playlist playlist) {

        boolean isMoreAvilable = false;
        if (playlist == null) {
            return isMoreAvilable;
        }

        items = playlist.getItems();
        page = playlist.getPage();
        limit = playlist.getLimit();


        if (items > (page * limit)) {
            page = page + 1;
            isMoreAvilable = true;
        }

        return isMoreAvilable;
    }
}

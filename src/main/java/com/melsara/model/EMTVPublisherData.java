/*
 * Holds one publisher entry from the server's "data" list together with values the client adds.
 * Gson fills the annotated fields from the JSON. EMTVPublisher.processResponse sets isSelected and
 * isLinked, and callers fill ratio, view count, earnings and currency name through the setters.
 */
package com.melsara.model;

import com.google.gson.annotations.SerializedName;

public class EMTVPublisherData {
    @SerializedName("pubname")
    private String pubname;

    @SerializedName("subid")
    private String subid;

    @SerializedName("publisher_site_url")
    private String url;

    /**
     * This is the key EMTVPublisher uses to match both the default publisher and the linked
     * entries; pub_id is a separate value.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("pub_id")
    private String pubId;

    /**
     * Not annotated, so Gson still maps it from a "ratio" key when one is present; otherwise it
     * stays 0 until setRatio is called.
     */
    private int ratio;

    @SerializedName("adwall_id")
    private String adwallId;

    @SerializedName("help_text")
    private String tooltip;

    private int viewCount;

    private double earnings;

    private String currencyName;

    public String getPubId() {
        return pubId;
    }

    public String getId() {
        return id;
    }

    public String getAdwallId() {
        return adwallId;
    }

    public int getRatio() {
        return ratio;
    }

    public String getPubname() {
        return pubname;
    }

    public String getSubid() {
        return subid;
    }

    public String getUrl() {
        return url;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName=currencyName;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setLinked(boolean isLinked){
        this.isLinked =isLinked;
    }

    public boolean isLinked() {
        return isLinked;
    }


    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * Package-private and false by default; EMTVPublisher only ever sets these flags to true.
     */
    boolean isSelected;
    boolean isLinked;

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setEarnings(double earnings) {
        this.earnings = earnings;
    }

    public double getEarnings() {
        return earnings;
    }

    public String getCurrencyName() {
        return currencyName;
    }
}

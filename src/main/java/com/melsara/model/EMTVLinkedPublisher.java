/*
 * Gson fills id, pubname and subid from the JSON keys named in the annotations. isSelected and
 * viewCount start as false and 0 and are changed here only through their setters.
 */
package com.melsara.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the publisher call's linked_publisher_list: a rewards platform the user has linked.
 */
public class EMTVLinkedPublisher {
    @SerializedName("id")
    private String id;

    @SerializedName("pubname")
    private String pubname;

    @SerializedName("subid")
    private String subid;

    private boolean isSelected;

    private int viewCount;

    public String getId() {
        return id;
    }

    public String getPubname() {
        return pubname;
    }

    public String getSubid() {
        return subid;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}

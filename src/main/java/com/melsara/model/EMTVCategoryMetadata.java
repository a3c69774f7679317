/*
 * Copies an EMTVCategory's name, request URL, headers and sort order into a plain Gson-mapped
 * object. The @SerializedName keys fix the JSON names, and the method is always set to "GET" under
 * the "methodNames" key.
 */
package com.melsara.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class EMTVCategoryMetadata implements Serializable {

    @SerializedName("name")
    String name;

    @SerializedName("title")
    String title;

    private int sortId;

    @SerializedName("selected")
    private boolean isSelected;

    @SerializedName("baseUrl")
    private String baseUrl;

    @SerializedName("httpHeaders")
    private LinkedHashMap<String,String> httpHeaders;

    @SerializedName("methodNames")
    private String methodName;


    /**
     * title and isSelected are not copied, so they start as null and false.
     */
    public EMTVCategoryMetadata(EMTVCategory emtvCategory){
        setName(emtvCategory.getName());
        setMethodName("GET");
        setHttpHeaders(emtvCategory.getHttpHeaders());
        setBaseUrl(emtvCategory.getBaseUrl());
        setSortId(emtvCategory.getSortId());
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

    public void setHttpHeaders(LinkedHashMap<String,String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    public LinkedHashMap<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

}

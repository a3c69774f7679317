/*
 * Holds one track entry whose file, kind and label strings Gson fills from the matching keys.
 * Implementing Serializable lets it travel through Java serialization, for example inside Android
 * Bundles.
 */
package com.melsara.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EMTVTtrack implements Serializable {
    @SerializedName("file")
    String file;

    public void setFile(String file) {
        this.file = file;
    }
    public String getFile() {
        return file;
    }


    @SerializedName("kind")
    String kind;

    public void setKind(String kind) {
        this.kind = kind;
    }
    public String getKind() {
        return kind;
    }

    @SerializedName("label")
    String label;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}

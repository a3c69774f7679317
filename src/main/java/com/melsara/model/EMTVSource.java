/*
 * A Gson-mapped video source made of a file and its label. It is Serializable, so it can be placed
 * in an Intent or Bundle.
 */
package com.melsara.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EMTVSource implements Serializable {
    @SerializedName("file")
    String file;

    @SerializedName("label")
    String label;

    public void setFile(String file) {
        this.file = file;
    }

    public String getFile() {
        return file;
    }

    public String getLabel() {
        return label;
    }
}

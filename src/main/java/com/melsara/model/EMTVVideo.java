/*
 * Models one video from a feed, with Gson filling the fields under either JW Player names
 * ("mediaid", "title") or other names ("id", "name"). getTitle and getVideoId choose between them
 * by the player selected in EMTVConfigurationSetting. It also caches a thumbnail.
 * saveToInternalStorage resizes a bitmap and writes it as JPEG to the per-video file from
 * getFileForVideo, and isImagePathExist checks for that same file.
 */
package com.melsara.model;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.global.utility.Utility;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.List;

public class EMTVVideo implements Serializable {
    @SerializedName("mediaid")
    String videoIdJw;
    @SerializedName("id")
    String videoId;
    @SerializedName("title")
    String title;
    @SerializedName("name")
    String name;
    @SerializedName("description")
    String description;
    @SerializedName("mrss_video_url")
    String mrss_video_url;
    @SerializedName("image")
    String image;
    @SerializedName("pubdate")
    String pubdate;
    @SerializedName("duration")
    String duration;
    @SerializedName("tracks")
    List<EMTVTtrack> tracks;
    @SerializedName("sources")
     List<EMTVSource> sources;


    Context context;
    public Bitmap bitmap;
    private int index;

    public void setIndex(int index){this.index=index;}
    public int getIndex(){return this.index;}

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        // Reads the configuration on every call, so the result follows the current player setting.
        // The field for the unselected player may be null.
        return EMTVConfigurationSetting.getSettings().selectedVideoPlayer==EMTVConfigurationSetting.SelectedVideoPlayer.JWPLAYER ? title:name;
    }

    public String getImageUrl() {
        return image;
    }


    public String getVideoUrl() {
        return mrss_video_url;
    }

    public String getVideoId() {
        return EMTVConfigurationSetting.getSettings().selectedVideoPlayer==EMTVConfigurationSetting.SelectedVideoPlayer.JWPLAYER ? videoIdJw:videoId;
    }
    public  List<EMTVSource> getSources(){return sources;}

    public void setSources(List<EMTVSource> sources) {
        this.sources = sources;
    }

    public List<EMTVTtrack> getTracks() {
        return tracks;
    }

    public void setTracks(List<EMTVTtrack> tracks){ this.tracks = tracks;}


    public void setImageUrl(String imageUrl) {
        this.image=imageUrl;
    }

    public URL getHttpImageUrl() {
        URL img_value = null;
        try {
            String urlString = "";
            if(!getImageUrl().contains("http"))
            {
                urlString="http:";
            }
            urlString+=getImageUrl();
            img_value = new URL(urlString);
        } catch (Exception ex) {
            return  null;
        }
        return img_value;
    }

    public File getFileForVideo() {
        // Relies on Utility.context having been set beforehand.
        ContextWrapper cw = new ContextWrapper(Utility.context);

        // Android's getDir creates or returns a private directory, which it names "app_imageDir".
        // The file name depends on getVideoId(), so switching player points at a different file.
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                File mypath=new File(directory,getVideoId()+ ".jpg");
        Utility.printLog("EngageMETV********","Image path"+mypath.toString());
        return mypath;
    }

    public boolean isImagePathExist()
    {
        // The same file that saveToInternalStorage writes, wherever getDir places imageDir.
        File imageFile = getFileForVideo();
        if (imageFile.exists())
            return true;
        else
            return false;
    }

    public void saveToInternalStorage(Bitmap bitmap) {

        FileOutputStream fos = null;
        Rect bounds ;

        // Tablets get 200x150 thumbnails and other devices 166x138. Rect's width and height are
        // right minus left and bottom minus top, so these pass straight to resize.
        if (Utility.isTablet) {
            bounds = new Rect(0, 0, 200, 150);
        }
        else
        {
            bounds = new Rect(0, 0, 166, 138);
        }

        bitmap = Utility.resize(bitmap,bounds.width(),bounds.height());
        try {
            fos = new FileOutputStream(getFileForVideo());
             // Quality 100 is the highest JPEG setting.
             bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // Logs the resized bitmap's in-memory size, not the size of the written file.
            Utility.printLog("MelsaRa",""+bitmap.getByteCount());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // the stream is null when opening the file failed
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}

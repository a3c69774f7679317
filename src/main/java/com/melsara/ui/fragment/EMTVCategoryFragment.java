/*
 * Shows the videos of one category in a RecyclerView, with two grid columns on tablets and one
 * column otherwise, and a progress bar until data arrives. The host passes the category name,
 * watch count and list in through setters. onCreate works out an image width from the screen
 * density, and onCreateView builds the adapter from whatever list is set at that moment. A later
 * setPlayList either hands new data to the adapter or only refreshes it, depending on whether the
 * view is still in progress. The instance is retained, so these fields survive activity
 * recreation.
 */
package com.melsara.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.melsara.R;
import com.melsara.adapter.EMTVSelectedCategoryAdapter;
import com.melsara.listner.VideoPlayListListener;
import com.melsara.model.EMTVVideo;
import com.melsara.ui.activity.EMTVBaseActivity;
import com.melsara.ui.activity.EMTVHomeActivity;

import java.util.List;

/**
 * This fragment list videos based on category
 */
public class EMTVCategoryFragment extends Fragment implements VideoPlayListListener{

    public static final String CLASS_TAG = EMTVCategoryFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private EMTVSelectedCategoryAdapter adapter;
    private List<EMTVVideo> playList;
    /**
     * Placeholder density until onCreate reads the real one from the display metrics.
     */
    private int deviceDensity = DisplayMetrics.DENSITY_DEFAULT;
    /**
     * Pixel size handed to the adapter, computed once in onCreate from the density.
     */
    private int imageWidth;
    private String categoryName;
    private int videoWatchCount;
    /**
     * True from view creation until the first setPlayList after it; decides whether setPlayList
     * passes the list to the adapter or only notifies it.
     */
    private boolean inProgress;

    /**
     * Before onCreateView the adapter is null, so the list is only stored and later given to the
     * adapter constructor. The first call after view creation hides the progress bar and calls
     * setNewData. Later calls only call notifyDataSetChanged and do not pass the new list to the
     * adapter.
     */
    public void setPlayList(List<EMTVVideo> playList) {
        this.playList = playList;
        if(adapter != null) {
            if(inProgress) {
                inProgress = false;
                setProgressVisibility(inProgress, getView());
                adapter.setNewData(playList, categoryName, imageWidth, videoWatchCount);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setVideoWatchCount(int videoWatchCount) {
        this.videoWatchCount = videoWatchCount;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so onCreate is not repeated on rotation and imageWidth and the setter values
        // are kept.
        setRetainInstance(true);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        deviceDensity = metrics.densityDpi;
        // The activity is passed as the context, which matters only for medium density, where it
        // is cast to EMTVHomeActivity.
        imageWidth = getDeviceMaxSideSizeByDensity(deviceDensity,getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emtv_fragment_category_layout,container,false);
        recyclerView = (RecyclerView) view.findViewById(R.id.vertical_list_view);
        EMTVBaseActivity emtvBaseActivity = (EMTVBaseActivity)(getActivity());
        // Host must be an EMTVBaseActivity; tablets get a two-column grid.
        if(emtvBaseActivity.isTablet()) {
            GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(linearLayoutManager);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        // Host must be EMTVHomeActivity; the title comes from the tag the fragment was added with.
        EMTVHomeActivity activity = (EMTVHomeActivity) getActivity();
        activity.showHideEarnWithOption(true);
        activity.setTitle(getTag());
        // The progress bar is shown on every view build and is cleared by setPlayList or by
        // onPlayListBind.
        inProgress = true;
        setProgressVisibility(inProgress, view);
        // playList may still be null here if the host has not called setPlayList yet.
        adapter = new EMTVSelectedCategoryAdapter(playList, getActivity(), categoryName, imageWidth, videoWatchCount);
        adapter.setVideoPlayListListener(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Set visibility of progress
     * @param inProgress set true if request is running else false
     * @param v instance of view
     */
    private void setProgressVisibility(boolean inProgress, View v) {
        // With no view yet, nothing is changed.
        if(v != null) {
            ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
            if (inProgress && progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onPlayListBind(int size, int position) {
        // Adapter callback: once a non-empty list is bound, the bar is hidden, but inProgress
        // stays true, so the next setPlayList still pushes data.
        if(size > 0) {
            setProgressVisibility(false, getView());
        }
    }

    /**
     * Get device width based on DPI
     * @param displayDensityDpi DPI
     * @param context instance of context
     * @return max display width
     */
    public static int getDeviceMaxSideSizeByDensity(int displayDensityDpi, Context context) {
        // need to change with respect to device height-width(Screen reolution) if tab
        int sideSize = 0;
        // Only the listed densities get specific sizes; for example DENSITY_XHIGH gives 300,
        // medium gives 512 on a tablet and 96 otherwise, and any unlisted density gives 512.
        switch (displayDensityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                sideSize = 64;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                EMTVHomeActivity activity = (EMTVHomeActivity)context;
                sideSize = activity.isTablet()?512:96;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                sideSize = 128;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                sideSize = 300;
                break;
            default:
                sideSize = 512;
                break;
        }
        return sideSize;
    }
}

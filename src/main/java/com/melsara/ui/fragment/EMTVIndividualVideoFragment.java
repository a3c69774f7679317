/*
 * Shows the video list of one category inside EMTVHomeActivity and launches a player activity for
 * it. Callers pass in the list, category name and watch count through the setters. onCreate copies
 * the list onto the selected category and registers a broadcast receiver that is given this
 * fragment. onCreateView builds the RecyclerView and marks the category whose name matches as
 * selected. A play click starts EMTVPlayerActivity or EMTVBridPlayerActivity with request code 1.
 * onActivityResult then reads the returned watch count, category name and inactivity flag to
 * update earnings, title, overlay and list.
 */
package com.melsara.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsara.R;
import com.melsara.adapter.EMTVIndividualVideoAdapter;
import com.melsara.listner.EMTVBrodcastReceiver;
import com.melsara.listner.EMTVEarningListener;
import com.melsara.listner.VideoPlayButtonListener;
import com.melsara.listner.VideoPlayListListener;
import com.melsara.model.EMTVCategory;
import com.melsara.model.EMTVCategoryMetadata;
import com.melsara.model.EMTVConfigurationSetting;
import com.melsara.model.EMTVPublisherData;
import com.melsara.model.EMTVUser;
import com.melsara.model.EMTVVideo;
import com.melsara.ui.activity.EMTVBaseActivity;
import com.melsara.ui.activity.EMTVBridPlayerActivity;
import com.melsara.ui.activity.EMTVHomeActivity;
import com.melsara.ui.activity.EMTVPlayerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This fragment displays the video play list
 * of the selected category and starts the player
 * for it.
 */

public class EMTVIndividualVideoFragment extends Fragment implements EMTVEarningListener, VideoPlayListListener, VideoPlayButtonListener, View.OnClickListener {
    public static final String CLASS_TAG = EMTVIndividualVideoFragment.class.getSimpleName();
    private EMTVIndividualVideoAdapter adapter;
    private List<EMTVVideo> playList;
    private LinearLayoutManager layoutManager;
    private StaggeredGridLayoutManager gridLayoutManager;
    /**
     * Static, so every instance shares it. onCreateView resets it to 0 and counts the categories
     * that have a name, leaving the index of the matching one in EMTVCategory.currentIndex.
     */
    private static int currentIndex = 0;
    private int videoWatchCount;
    private RelativeLayout inactivityLayoutContainer;
    private String categoryName;
    private EMTVBrodcastReceiver receiver;
    private IntentFilter intentFilter;
    /**
     * Becomes true at the first onResume and stays true, so onStart refreshes the list only when
     * the fragment comes back, not on its first start.
     */
    private boolean savedInstanceAvailable;
    private List<EMTVCategory> categories;

    /**
     * Before onCreateView runs, this only stores the list that onCreate and the adapter later take
     * up; once the adapter exists it is also told to redraw.
     */
    public void setPlayList(List<EMTVVideo> playList) {
        this.playList = playList;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        receiver = new EMTVBrodcastReceiver(this);
        intentFilter = new IntentFilter("com.melsara.custom.intent.action.SEND");
        // Registered on the context here and released in onDetach; onAttach registers it again on
        // later attaches of the retained instance.
        getContext().registerReceiver(receiver, intentFilter);

        EMTVHomeActivity activity = ((EMTVHomeActivity) getActivity());
        categories = activity.getCategories();
        // The category already flagged selected receives the list given through setPlayList, so
        // that list must be set before the fragment is created.
        for (EMTVCategory category : categories) {
            if (category.isSelected()) {
                category.setEmtvVideo(playList);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshEarnings();
        // On the first start onCreateView has just built a fresh adapter, so the extra refresh is
        // needed only on later starts.
        if (savedInstanceAvailable) {
            refreshList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        savedInstanceAvailable = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        savedInstanceAvailable = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.emtv_fragment_individual_video_layout, container, false);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.vertical_list_view);

        inactivityLayoutContainer = (RelativeLayout) rootView.findViewById(R.id.inactivity_layout_container);

        final EMTVHomeActivity homeActivity = (EMTVHomeActivity) getActivity();
        homeActivity.showHideEarnWithOption(true);
        // A name given through setCategoryName or kept by the retained instance wins; the saved
        // bundle is read only when the field is null.
        if (categoryName == null && savedInstanceState != null) {
            categoryName = (String) savedInstanceState.get("CategoryName");
        }
        homeActivity.setTitle(categoryName);
        EMTVBaseActivity activity = ((EMTVBaseActivity) getActivity());
        // Tablets get a two-column staggered grid and phones a single list; scrollToTop repeats
        // this check to pick whichever manager was created.
        if (activity.isTablet()) {
            gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
        }
        // The spinner stays until the adapter reports a non-empty list through onPlayListBind.
        setProgressVisibility(true, rootView);

        adapter = new EMTVIndividualVideoAdapter(playList, getActivity());
        adapter.setVideoPlayListListener(this);
        adapter.setVideoPlayButtonListener(this);
        recyclerView.setAdapter(adapter);
        currentIndex = 0;
        // Null or unnamed categories are skipped and do not advance the index. For example, names
        // A, B, C with categoryName B select only B, set EMTVCategory.currentIndex to 1 and leave
        // currentIndex at 3.
        for (EMTVCategory category : categories) {
            if ((category != null && category.getName() != null)) {
                if (category.getName().contentEquals(categoryName)) {
                    category.setSelected(true);
                    EMTVCategory.currentIndex = currentIndex;
                } else category.setSelected(false);
                currentIndex++;
            }
        }
        return rootView;
    }


    private void setEarnings(View view, double earnings, String currencyName) {
        TextView earningsCount = (TextView) view.findViewById(R.id.earnings_count);
        TextView currencyNameText = (TextView) view.findViewById(R.id.currency_name);
        // Formats with two decimals and a leading plus, so 3.5 becomes "+3.50"; a null currency
        // name leaves just a space.
        String str = String.format("+%.02f", earnings);
        earningsCount.setText(str);
        if (currencyName != null) {
            currencyNameText.setText(" " + currencyName);
        } else
            currencyNameText.setText(" ");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void setProgressVisibility(boolean inProgress, View view) {
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        // Shows the bar only when asked to and when the bar was found in the given view; every
        // other case takes the hide branch.
        if (inProgress && progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * This method will be called when an item of the list is clicked
     *
     * @param position position to scroll to
     */
    private void scrollToTop(int position) {
        EMTVBaseActivity activity = ((EMTVBaseActivity) getActivity());
        if (activity.isTablet()) {
            gridLayoutManager.scrollToPosition(position);
        } else {
            layoutManager.scrollToPosition(position);
        }
    }

    @Override
    public void onPlayListBind(int listSize, int position) {
        // An empty list leaves the spinner visible.
        if (listSize > 0) setProgressVisibility(false, getView());
    }

    @Override
    public void onItemClick(int position) {
        // Always returns to the first item, whatever position was clicked.
        scrollToTop(0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_tap_to_continue) {
            // Tapping continue after an inactivity stop restarts the player from index 0.
            onPlayButtonClick("", 0);
        } else if (view.getId() == R.id.inactivity_layout_container) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one onPlayButtonClick uses when it starts the player.
        if (requestCode == 1) {
            EMTVHomeActivity activity = ((EMTVHomeActivity) getActivity());
            if (data != null) {
                // The player returns its watch count, the category it ended on and whether it
                // stopped for inactivity; the title and list then follow that category.
                int viewCount = data.getIntExtra("video_watch_count", 0);
                activity.updateEarnings(viewCount);
                categoryName = data.getStringExtra("SelectedCategoryName");
                boolean inactivity = data.getBooleanExtra("Inactivity", false);
                if (inactivity) {
                    activity.setTitle("");
                    inactivityLayoutContainer.setVisibility(View.VISIBLE);
                    Button tapToContinue = (Button) getView().findViewById(R.id.btn_tap_to_continue);
                    tapToContinue.setOnClickListener(this);
                    inactivityLayoutContainer.setOnClickListener(this);
                } else {
                    inactivityLayoutContainer.setVisibility(View.GONE);
                }
            } else {
                // With no result data, the default publisher's stored view count is used and the
                // overlay is hidden.
                int viewcount = EMTVUser.getUser().getDefaultPublisher().getViewCount();
                activity.updateEarnings(viewcount);
                inactivityLayoutContainer.setVisibility(View.GONE);
            }
            activity.setTitle(categoryName);
            if (adapter != null) {
                // Selects the category whose name matches the returned one and hands its videos to
                // the adapter; every other category is cleared.
                for (EMTVCategory category : categories) {
                    if (category.getName() != null && category.getName().contentEquals(categoryName)) {
                        category.setSelected(true);
                        adapter.setVideoPlayList(category.getEmtvVideos());
                    } else category.setSelected(false);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPlayButtonClick(String listSerializedToJson, int playIndex) {
        Intent intent = null;
        // The configured player chooses the activity, and both activities get the same extras from
        // prepareDataForPlayer.
        if (EMTVConfigurationSetting.getSettings().selectedVideoPlayer == EMTVConfigurationSetting.SelectedVideoPlayer.JWPLAYER) {
            intent = new Intent(getActivity(), EMTVPlayerActivity.class);

            intent = prepareDataForPlayer(intent);
        } else if (EMTVConfigurationSetting.getSettings().selectedVideoPlayer == EMTVConfigurationSetting.SelectedVideoPlayer.BRIDPLAYER) {
            intent = new Intent(getActivity(), EMTVBridPlayerActivity.class);
            intent = prepareDataForPlayer(intent);
        }
        // The watch count comes from setVideoWatchCount and the start index from the caller; the
        // result arrives in onActivityResult under request code 1.
        intent.putExtra("watchCount", videoWatchCount);
        intent.putExtra("PlayIndex", playIndex);
        startActivityForResult(intent, 1);
    }

    private Intent prepareDataForPlayer(Intent intent) {
        EMTVHomeActivity activity = ((EMTVHomeActivity) getActivity());
        // Only categories whose name matches categoryName go into the LIST extra.
        List<EMTVCategory> categoryList = new ArrayList<>();
        for (EMTVCategory category : categories) {
            if (category.getName() != null && category.getName().contentEquals(categoryName)) categoryList.add(category);
        }
        intent.putExtra("LIST", (Serializable) categoryList);
        // Selected flags are changed on the activity's own metadata list before it is sent, so the
        // activity keeps the same selection.
        for (EMTVCategoryMetadata categoryMetadata : activity.getCategoryMetaDataList()) {
            if (categoryMetadata.getName() != null && categoryMetadata.getName().contentEquals(categoryName))
                categoryMetadata.setSelected(true);
            else
                categoryMetadata.setSelected(false);
        }
        // The Serializable cast holds only if the activity's list class is serializable.
        intent.putExtra("CategoryMetaData", (Serializable) activity.getCategoryMetaDataList());
        return intent;
    }

    public void refreshEarnings() {
        EMTVHomeActivity activity = ((EMTVHomeActivity) getActivity());
        EMTVPublisherData publisher = activity.getSelectedPlatform();
        // Nothing is updated while no platform is selected or the view is gone.
        if (publisher != null) {
            double earn = publisher.getEarnings();
            if (getView() != null) {
                setEarnings(getView(), earn, publisher.getCurrencyName());
                // set the Watch count and remaining watching count here
                TextView remainingWatchText = (TextView) getView().findViewById(R.id.remaining_watch);
                // Shows the position inside the current earning cycle against the cycle length,
                // for example "Watching: 2 of 5".
                remainingWatchText.setText("Watching: " + getCurrentWatchCount(publisher.getViewCount()) + " of " + EMTVConfigurationSetting.getSettings().getSettingInfo().getLeadInfo().getEarnCount());
            }
        }
    }

    private int getCurrentWatchCount(int viewCount) {
        int currentViewCount = 0;
        int earnCount = EMTVConfigurationSetting.getSettings().getSettingInfo().getLeadInfo().getEarnCount();
        // With earnCount 5, viewCount 12 gives 2, viewCount 10 gives 5 because a finished cycle
        // shows as full, and 0 gives 0. earnCount must be positive, since zero makes the modulo
        // throw ArithmeticException.
        if ((viewCount % earnCount) == 0) {
            currentViewCount = viewCount > 0 ? earnCount : 0;
        } else {
            currentViewCount = viewCount % earnCount;
        }

        return currentViewCount;
    }

    public void setVideoWatchCount(int videoWatchCount) {
        this.videoWatchCount = videoWatchCount;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
        // setTitle only shows the earn-with option again; it does not change the title text.
        setTitle();
    }

    private void setTitle() {
        EMTVHomeActivity homeActivity = ((EMTVHomeActivity) getActivity());
        homeActivity.showHideEarnWithOption(true);
    }

    @Override
    public void onUpdate() {
        // Updates that arrive while no view exists are dropped.
        if (getView() != null) {
            refreshEarnings();
        }
    }

    @Override
    public void onDetach() {
        // Releases the receiver registered in onCreate or onAttach.
        getContext().unregisterReceiver(receiver);
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The retained instance skips onCreate after a configuration change, so a receiver made
        // there is registered again on each later attach, until the next onDetach.
        if (receiver != null) {
            // On the first attach the receiver is still null because onCreate has not run yet, so
            // at that point only onCreate registers it.
            context.registerReceiver(receiver, intentFilter);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView when the field is null after recreation.
        outState.putString("CategoryName", categoryName);
    }
}

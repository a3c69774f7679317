/*
 * Runs the app's home screen: a navigation drawer, a toolbar with an "earn with" button, and a
 * fragment container whose content is swapped as the user picks menu entries. Categories are built
 * once from the video player configuration, turned into drawer children, and each category object
 * is then executed as its own web request. Every request result (publishers, category playlists,
 * earn points, publisher updates) comes back through onWebRequestPostExecute, which branches on
 * the request's type and updates shared state: categories, selectedPlatform, defaultPub,
 * oldWatchCount and the publisher lists. Fragments are always added under a tag equal to their
 * back stack name, which back navigation relies on to find the current fragment.
 */
package com.melsara.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melsara.R;
import com.melsara.Utils.AppPref;
import com.melsara.adapter.EMTVSlidingMenuAdapter;
import com.melsara.listner.APIProgressListener;
import com.melsara.listner.ClickIdListener;
import com.melsara.listner.NavigationListener;
import com.melsara.model.EMTVCategory;
import com.melsara.model.EMTVCategoryMetadata;
import com.melsara.model.EMTVConfigurationSetting;
import com.melsara.model.EMTVEarnPoints;
import com.melsara.model.EMTVLinkedPublisher;
import com.melsara.model.EMTVPublisher;
import com.melsara.model.EMTVPublisherData;
import com.melsara.model.EMTVUpdatePublisher;
import com.melsara.model.EMTVUser;
import com.melsara.model.EMTVVideo;
import com.melsara.ui.fragment.EMTVCategoryFragment;
import com.melsara.ui.fragment.EMTVEarnWithFragment;
import com.melsara.ui.fragment.EMTVHomeFragment;
import com.melsara.ui.fragment.EMTVHomeLinkActFragment;
import com.melsara.ui.fragment.EMTVIndividualVideoFragment;
import com.melsara.ui.fragment.EMTVLinkRewardsPlatformFragment;
import com.melsara.ui.fragment.EMTVReportBugFragment;
import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.AppConstants;
import com.global.utility.Utility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents home screen activity which performs operation
 * like loading fragment based on the user actions and network request.
 */
public class EMTVHomeActivity extends EMTVBaseActivity implements View.OnClickListener, IWebRequest, APIProgressListener,
        ClickIdListener,NavigationListener {
    /**
     * Log tag passed to Utility.printLog by this class.
     */
    public static final String CLASS_TAG = EMTVHomeActivity.class.getSimpleName();

    /**
     * Set in onCreate before any transaction. Every back stack entry's name equals its fragment's
     * tag because selectNavigation uses the same string for both, so getCurrentFragment can turn
     * an entry name back into a fragment.
     */
    private FragmentManager fragmentManager;

    /**
     * Replaced as a whole list on each successful publisher response. loadEMTVEarnWithFragment
     * marks which entries are selected before handing the list to the earn-with fragment.
     */
    private List<EMTVLinkedPublisher> linkedPublishers = new ArrayList<EMTVLinkedPublisher>();
    /**
     * Replaced by each publisher response and by onActivityResult(String, List). The entry flagged
     * selected becomes selectedPlatform in the publisher and earn-points branches.
     */
    private List<EMTVPublisherData> publishersList = new ArrayList<EMTVPublisherData>();

    /**
     * Written by setTitle with whatever title is shown, including "" and non-category titles.
     * setSelectedCategory uses it as the tag of the category fragment to refresh, so a refresh
     * only finds a fragment while the title is a category name.
     */
    private String categoryName;
    /**
     * Starts as the "defaultPub" extra of the launching intent. It is overwritten when a publisher
     * response marks a selected publisher and when onActivityResult(String, List) receives a new
     * id.
     */
    private String defaultPub;
    private ExpandableListView expListView;
    /**
     * Top-level drawer labels in display order; createCollection walks them to build the map.
     */
    private List<String> groupList;
    /**
     * Scratch list reassigned for each group while createCollection runs; its current value is
     * what gets stored for that group.
     */
    private List<String> childList;
    /**
     * Maps each group label to its child labels, or to null when the group has no children.
     */
    private Map<String, List<String>> menuCollection;
    /**
     * Last view count given to updateEarnings. It is reused to recompute earnings after a points
     * response and is handed to category fragments and linked publishers; it drops to 0 when the
     * platform changes.
     */
    private int oldWatchCount;
    /**
     * While true, onBackPressed does nothing. Set through the inProgress and clickFailure
     * callbacks.
     */
    private boolean inprogress;
    /**
     * The instance shown at startup and the one category responses push the category list into.
     * Choosing "Home" from the drawer shows a new instance, so this field keeps pointing at the
     * first one.
     */
    private EMTVHomeFragment homeFragment;
    private boolean savedInstanceAvailable;
    /**
     * Becomes true once loadPlaylist finds a network and starts the category requests, so later
     * onStart calls do not request playlists again.
     */
    private boolean playlistLoaded;
    private Toolbar toolbar;
    private EMTVLinkedPublisher prevSelectedPub;
    /**
     * True for 2000 ms after the first back press that reaches exitApp; a second press inside that
     * window closes the app.
     */
    boolean doubleBackToExit = false;

    /**
     * Publisher data currently used for earnings. It stays null until a publisher response, a
     * points response or onActivityResult(String, List) selects an entry.
     */
    private EMTVPublisherData selectedPlatform = null;
    private EMTVUser emtvUser = null;

    /**
     * Filled once by makeCategories in configuration order. Each element is also the web request
     * that loads its own playlist. Cleared in onDestroy.
     */
    private List<EMTVCategory> categories = new ArrayList<EMTVCategory>();
    /**
     * Number of category responses counted as finished. A BRIDPLAYER category with more pages
     * undoes its increment before requesting the next page, so a paged category adds one only when
     * its last page arrives.
     */
    private int categoryApiCount = 0;
    /**
     * One metadata entry per category, in the same order as categories.
     */
    private ArrayList<EMTVCategoryMetadata> categoriesMetaDataList = new ArrayList<>();

    /**
     * Keeps handleProxy from stacking dialogs. It stays true from showProxyAlert until the user
     * presses Ok.
     */
    private boolean isCurrentlyShowingProxyAlert;

    /**
     * Starting point of the class and it will be called when class is created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any restored state sets the flag; onResume and onPause set it as well.
        if (savedInstanceState != null) {
            savedInstanceAvailable = true;
        }
        fragmentManager = getSupportFragmentManager();

        homeFragment = new EMTVHomeFragment();
        // The launching intent must carry an extras bundle, because getExtras() returns null
        // otherwise and this line would throw; a missing "defaultPub" key only leaves defaultPub
        // null.
        defaultPub = getIntent().getExtras().getString("defaultPub");
        // Loaded from the app's assets and applied to the toolbar title only.
        Typeface roboto_medium = Typeface.createFromAsset(getAssets(), "roboto_medium.ttf");
        setContentView(R.layout.emtv_home_activity);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setTypeface(roboto_medium);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's navigation icon. The two string resources are the open
        // and close accessibility descriptions.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                // STATE_SETTLING is reported whenever the drawer begins animating, so this runs
                // both on opening and on closing. Focus goes to the drawer first so the keyboard
                // can be hidden through it.
                if (newState == DrawerLayout.STATE_SETTLING) {
                    drawer.requestFocus();
                    hideKeyBoard(drawer);
                    // Clear the clipboard whenever the drawer starts settling
                    ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("", "");
                    clipBoard.setPrimaryClip(clipData);
                }
            }
        };
        drawer.addDrawerListener(toggle);
        // Aligns the toolbar indicator with the drawer's current open or closed state after setup.
        toggle.syncState();
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        //Bind all the views

        TextView optionMenu = (TextView) findViewById(R.id.tv_earn_with_option);
        TextView textViewVersion = (TextView) findViewById(R.id.tv_version_name);
        // The drawer menu is an expandable list of group labels with category names as children.
        expListView = (ExpandableListView) findViewById(R.id.menu_list);
        //Make categories and create group and child hierarchy
        makeCategories();
        //create group list as main menu
        createGroupList();
        //create child list
        createCollection();

        // The last argument passes this activity as a listener; onCategorySelect below handles the
        // same label strings the adapter receives.
        final EMTVSlidingMenuAdapter expListAdapter = new EMTVSlidingMenuAdapter(
                this, groupList, menuCollection,this);

        expListView.setAdapter(expListAdapter);
        // Index 1 is "Categories" in createGroupList's order, so the category list starts open;
        // reordering the groups changes which one expands.
        expListView.expandGroup(1);
        expListView.setDividerHeight(0);
        // getAppVersion returns null if the package lookup fails, and the label then ends in
        // "null".
        textViewVersion.setText(getString(R.string.version)+" "+getAppVersion());

        optionMenu.setOnClickListener(this);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.getMenu();
        // The startup home fragment gets the category list before it is shown.
        this.homeFragment.setCategories(categories);
        // Added to the back stack under EMTVHomeFragment.CLASS_TAG, so the first back press sees
        // the home fragment as current and goes to exitApp instead of popping it.
        selectNavigation(homeFragment, EMTVHomeFragment.CLASS_TAG,true);
    }

    /**
     * This method will create group menu list
     */
    private void createGroupList() {
        // These labels are also the strings createCollection and onCategorySelect compare against,
        // so renaming one means changing all three places.
        groupList = new ArrayList<String>();
        groupList.add("Home");
        groupList.add("Categories");
        groupList.add("Link New Account");
        groupList.add("My Account");
        groupList.add("Report a Bug");
        groupList.add("Log Out");
    }

    /**
     * This method will Create child menu list hierarchy
     */
    private void createCollection() {
        List<String> categoryName = new ArrayList<String>();
        // Both player settings copy the category names the same way; any other setting leaves the
        // Categories group with an empty child list.
        if (EMTVConfigurationSetting.getSettings().selectedVideoPlayer == EMTVConfigurationSetting.SelectedVideoPlayer.JWPLAYER) {
            for (EMTVCategory metaNodes : categories) {
                categoryName.add(metaNodes.getName());
            }
        }else if(EMTVConfigurationSetting.getSettings().selectedVideoPlayer == EMTVConfigurationSetting.SelectedVideoPlayer.BRIDPLAYER){
            for (EMTVCategory metaNodes : categories) {
                categoryName.add(metaNodes.getName());
            }
        }

        // LinkedHashMap keeps the map's iteration order equal to groupList's order.
        menuCollection = new LinkedHashMap<String, List<String>>();
        for (String groupText : groupList) {
            // The Home branch leaves childList unchanged. Because Home comes first, on the first
            // pass childList still holds its initial null.
            if (groupText.equals("Home")) {

            } else if (groupText.equals("Categories")) {
                // Builds a fresh child list, so the Categories entry does not share a list with
                // any other group.
                loadChild(categoryName);

            } else if (groupText.equals("Link New Account")) {

                childList = null;
            } else if (groupText.equals("My Account")) {

                childList = null;
            } else if (groupText.equals("Report a Bug")) {

                childList = null;
            } else if (groupText.equals("Log Out")) {

                childList = null;
            }
            // Every group gets an entry; a null value marks a group without children.
            menuCollection.put(groupText, childList);
        }
    }

    /**
     * This method will use to load child list
     * @param categoryName list of category names
     */
    private void loadChild(List<String> categoryName) {
        // A new list is made on each call instead of reusing the previous childList.
        childList = new ArrayList<String>();
        for (String child : categoryName){
            childList.add(child);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Publishers are fetched on every start, so the data refreshes when the user returns.
        // Playlists are requested only until one attempt has started with a network available.
        getPublishers();
        if (!playlistLoaded) {
            loadPlaylist();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_earn_with_option:
                // The string becomes both the fragment tag and the back stack name.
                loadEMTVEarnWithFragment("EMTVEarnWithFragment");
                break;
            default:
                break;
        }
    }

    /**
     * This method will return current fragment
     */
    private Fragment getCurrentFragment() {
        // The back stack must not be empty, or getBackStackEntryAt(-1) throws; handleBackPress
        // calls this only when the count is above zero. A null result means no attached fragment
        // carries that tag.
        String tag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
        Fragment currentFragment = fragmentManager.findFragmentByTag(tag);
        return currentFragment;
    }

    /**
     * This method will load publisher details.
     */
    private void getPublishers() {
        // When offline only a message is shown. When online, a request is sent only if a user with
        // an id is stored; otherwise nothing happens. The result arrives in the EMTVPublisher
        // branch of onWebRequestPostExecute.
        if (!Utility.isNetworkAvailable(getApplicationContext())) {
            Utility.showMessage(getApplicationContext(), getString(R.string.network_connectivity_error_message));
        } else if (EMTVUser.getUser() != null && EMTVUser.getUser().getId() != null) {
            EMTVPublisher publisher = new EMTVPublisher();
            publisher.setRequestManager(this);
            publisher.execute(this);
        }
    }

    /**
     * This method will build the categories from the configured video player settings.
     */
    private void makeCategories() {
        // Stays 0 when settings are missing or another player is selected, which leaves categories
        // empty and the drawer without children.
        int categoriesCount = 0;
        List<String> categoriesUrlList = new ArrayList<>();
        List<String> categoriesNameList = new ArrayList<>();
        if (EMTVConfigurationSetting.getSettings() != null && EMTVConfigurationSetting.getSettings().selectedVideoPlayer == EMTVConfigurationSetting.SelectedVideoPlayer.JWPLAYER) {
            // The count read here is the one the loader uses to fill both lists, so url i and name
            // i belong to the same category.
            categoriesCount = EMTVConfigurationSetting.getSettings().getSettingInfo().getVideoPlayer().getJwPlayer().getNoOfChannelsCount();
            loadCategoriesFromJW(categoriesUrlList, categoriesNameList );
        } else if(EMTVConfigurationSetting.getSettings() != null && EMTVConfigurationSetting.getSettings().selectedVideoPlayer == EMTVConfigurationSetting.SelectedVideoPlayer.BRIDPLAYER){
            categoriesCount = EMTVConfigurationSetting.getSettings().getSettingInfo().getVideoPlayer().getBridPlayer().getNoOfChannelsCount();
            loadCategoriesFromBrid(categoriesUrlList, categoriesNameList );
        }

        // For example, 3 configured channels give three categories with sort ids 1, 2 and 3, plus
        // three metadata entries in the same order.
        for (int i=0;i<categoriesCount;i++){
            EMTVCategory category = new EMTVCategory(categoriesUrlList.get(i), categoriesNameList.get(i));
            category.setSortId(i+1);
            categories.add(category);
            EMTVCategoryMetadata metaDataCategory = new EMTVCategoryMetadata(category);
            // Only the BRIDPLAYER setting copies the category url into the metadata as its base
            // url.
            if(EMTVConfigurationSetting.getSettings() != null && EMTVConfigurationSetting.getSettings().selectedVideoPlayer == EMTVConfigurationSetting.SelectedVideoPlayer.BRIDPLAYER){
                metaDataCategory.setBaseUrl(category.getUrl());
            }
            categoriesMetaDataList.add(metaDataCategory);
        }
    }

    /**
     * This method will execute the playlist request of every category.
     */
    private void loadPlaylist() {
        if (!Utility.isNetworkAvailable(getApplicationContext())) {
            Utility.showMessage(getApplicationContext(), getString(R.string.network_connectivity_error_message));
        } else {
            // Set before any response arrives, so a later onStart does not resend requests even if
            // some fail. The offline branch leaves it false, so the next onStart tries again.
            playlistLoaded = true;
            for (EMTVCategory category : categories) {
                category.setRequestManager(this);
                // Each category object is its own request; its response comes back to
                // onWebRequestPostExecute.
                category.execute(this);
            }
        }
    }

    /**
     * The configured category list must hold at least as many entries as the channel count, since
     * entry i is read for every i below it.
     */
    private void loadCategoriesFromJW(List<String> categoriesUrlList, List<String> categoriesNameList ) {
        int categoriesCount = EMTVConfigurationSetting.getSettings().getSettingInfo().getVideoPlayer().getJwPlayer().getNoOfChannelsCount();
        for (int i=0;i<categoriesCount;i++) {
            EMTVConfigurationSetting.JWCategory category = EMTVConfigurationSetting.getSettings().getSettingInfo().getVideoPlayer().getJwPlayer().getCategories().get(i);
            categoriesUrlList.add(category.getCategoryUrl());
            categoriesNameList.add(category.getCategoryName());
        }
    }

    /**
     * Same contract as loadCategoriesFromJW, but reading channel entries from the BRIDPLAYER
     * settings.
     */
    private void loadCategoriesFromBrid(List<String> categoriesUrlList, List<String> categoriesNameList ){
        int categoriesCount = EMTVConfigurationSetting.getSettings().getSettingInfo().getVideoPlayer().getBridPlayer().getNoOfChannelsCount();
        for (int i=0;i<categoriesCount;i++) {
            EMTVConfigurationSetting.BridChannel category = EMTVConfigurationSetting.getSettings().getSettingInfo().getVideoPlayer().getBridPlayer().getBridChannels().get(i);
            // Replace the first five characters of the channel url with "https:"
            categoriesUrlList.add("https:"+category.getChannelUrl().substring(5));
            categoriesNameList.add(category.getChannelName());
        }

    }

    /**
     * This method will connect to server for getting points
     *
     * @param id        publisher id
     * @param adwall_id String
     */

    private void getPointsRequest(String id, String adwall_id) {
        // When offline the earnings are not refreshed; the result of a sent request is handled in
        // the EMTVEarnPoints branches of onWebRequestPostExecute.
        if (!Utility.isNetworkAvailable(getApplicationContext())) {
            Utility.showMessage(getApplicationContext(), getString(R.string.network_connectivity_error_message));
        } else {
            EMTVEarnPoints earnPoints = new EMTVEarnPoints(id, adwall_id);
            earnPoints.setRequestManager(this);
            earnPoints.execute(this);
        }
    }

    /**
     * This method will connect with server to update publisher.
     *
     * @param publisherId String
     * @param userId String
     */
    private void updatePublisherRequest(String publisherId, String userId) {
        // A null userId sends nothing. On a "success" status the response triggers getPublishers
        // again.
        if (!Utility.isNetworkAvailable(getApplicationContext())) {
            Utility.showMessage(getApplicationContext(), getString(R.string.network_connectivity_error_message));
        } else if (userId != null) {
            String baseUrl = "https://app-service.example/";
            String url = baseUrl.concat(getString(R.string.update_publisher_url));
            // The body is sent as a form, which matches this content type.
            LinkedHashMap<String, String> header = new LinkedHashMap<String, String>();
            header.put("Content-Type", "application/x-www-form-urlencoded");
            EMTVUpdatePublisher updatePublisher = new EMTVUpdatePublisher();
            updatePublisher.setBaseUrl(url);
            updatePublisher.setMethodName("POST");
            String requestBody = "";
            // For example, publisherId "12" and userId "7" give the body "pubId=12&user_id=7".
            requestBody = requestBody.concat("pubId=").concat(publisherId).concat("&user_id=").concat(userId);
            updatePublisher.setRequestBody(requestBody);
            updatePublisher.setHttpHeaders(header);
            updatePublisher.setRequestManager(this);
            updatePublisher.execute(this);
        }
    }

    /**
     * This method will load fragment based on user action to category.
     */

    @Override
    public void onCategorySelect(String category) {
        // fragment stays null for "My Account", "Log Out" and any label that matches no category.
        // selectNavigation then only logs an error, and the drawer still closes.
        String tag = null;
        Fragment fragment = null;
        boolean backStack = false;
        // "Home" builds a new home fragment with the current categories and refreshes the
        // publishers.
        if (category.contentEquals("Home")) {
            setTitle("");
            showHideEarnWithOption(true);
            backStack = true;
            EMTVHomeFragment homeFragment = new EMTVHomeFragment();
            homeFragment.setCategories(categories);
            fragment = homeFragment;
            tag = "EMTVHomeFragment";
            getPublishers();
        } else if (category.contentEquals("Link New Account")) {
            String fragmentTag = "Link New Account";
            setTitle(fragmentTag);
            showHideEarnWithOption(false);
            backStack = true;
            EMTVLinkRewardsPlatformFragment linkRewardsPlatformFragment = new EMTVLinkRewardsPlatformFragment();
            linkRewardsPlatformFragment.setFromHomeActivity(true);
            fragment = linkRewardsPlatformFragment;
            tag = fragmentTag;
        } else if (category.contentEquals("Report a Bug")) {
            String fragmentTag = "Report a Bug";
            setTitle(fragmentTag);
            showHideEarnWithOption(false);
            backStack = true;
            EMTVReportBugFragment reportBugFragment = new EMTVReportBugFragment();
            reportBugFragment.setFromHomeActivity(true);
            fragment = reportBugFragment;
            tag = fragmentTag;
        } else if (category.contentEquals("My Account")) {
            // The account page opens in whatever app handles the view intent. If none can, the
            // exception is logged and the screen stays as it is.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://app-service.example/account.php"));
                startActivity(intent);
            } catch (Exception e) {
                Utility.printLog(CLASS_TAG, "startActivity==== " + e);
            }

        } else if (category.contentEquals("Log Out")) {
            // Logging out clears the earnings and the stored user, removes the "login" preference,
            // then finishes this activity.
            resetUserData();
            AppPref.getInstance(getApplicationContext()).clearValue("login");
            finish();
        } else {
            // Category names are matched against the tapped label. Each match builds a category
            // fragment and refreshes the publishers; with duplicate names the last match is the
            // fragment shown.
            for (EMTVCategory emtvCategory : categories) {
                if (category.contentEquals(emtvCategory.getName())) {
                    categoryName = category;
                    tag = categoryName;
                    backStack = true;
                    fragment = loadingCategoryAction(categoryName, fragment);
                }
            }
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // Called for every branch, including those that leave fragment null.
        selectNavigation(fragment, tag, backStack);
    }

    /**
     * This method will select navigation. Select the fragment and the action to be taken
     * based on the tag
     * @param fragment Fragment
     * @param tag String
     * @param addToBackStack boolean
     */
    public void selectNavigation(Fragment fragment, String tag, boolean addToBackStack) {
        // A null fragment is logged and nothing changes on screen.
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace removes whatever the container held and shows this fragment under the tag.
            transaction.replace(R.id.home_screen_container, fragment, tag);
            if (addToBackStack) {
                // The entry name equals the tag, which getCurrentFragment depends on.
                transaction.addToBackStack(tag);
            }
            transaction.commit();
        } else {
            // error in creating fragment
            Log.e("HomeActivity", "Error in creating fragment");
        }
    }

    /**
     * This method will load all the available website which will be linked to this website.
     * Publisher can select any linked website as a default one.
     */

    private void loadEMTVEarnWithFragment(String tag) {
        fragmentManager = getSupportFragmentManager();
        EMTVEarnWithFragment earnWithFragment = new EMTVEarnWithFragment();
        showHideEarnWithOption(false);
        setTitle("Currently Earning With");
        // With a single linked publisher it is always selected. With several, only the one whose
        // id equals defaultPub is selected: for ids A and B with defaultPub B, A is cleared and B
        // is selected and stored in prevSelectedPub. If defaultPub is null, none of several is
        // selected.
        for (EMTVLinkedPublisher linkedPublisher : linkedPublishers) {
            if (linkedPublishers.size() == 1) {
                linkedPublisher.setSelected(true);
            } else {
                if (defaultPub != null && defaultPub.contentEquals(linkedPublisher.getId())) {
                    linkedPublisher.setSelected(true);
                    prevSelectedPub = linkedPublisher;
                } else {
                    linkedPublisher.setSelected(false);
                }
            }

        }
        // The fragment reports progress and click failures through inProgress and clickFailure,
        // and these block back presses while set.
        earnWithFragment.setProgressListener(this);
        earnWithFragment.setClickIdListener(this);
        earnWithFragment.setPublishers(linkedPublishers);
        earnWithFragment.setSelectedId(defaultPub);
        boolean addToBackStack = true;
        selectNavigation(earnWithFragment, tag, addToBackStack);
    }

    /**
     * This method will be called when category is selected. It will load playlist of
     * particular category.
     * @param categoryName String
     * @param fragment Fragment
     * @return Fragment
     */
    private Fragment loadingCategoryAction(String categoryName, Fragment fragment) {
        // setTitle also stores categoryName, so later category responses refresh this same
        // fragment through setSelectedCategory.
        setTitle(categoryName);
        showHideEarnWithOption(true);
        // The incoming fragment argument is ignored and replaced with a new category fragment.
        fragment = loadCategoryFragment(categoryName);
        getPublishers();
        return fragment;
    }

    /**
     * This method will load fragment based on the category name selected.
     * When fragment was loaded, available video will be display.
     * @param categoryName
     * @return Fragment
     */
    private Fragment loadCategoryFragment(String categoryName) {
        EMTVCategoryFragment categoryFragment = new EMTVCategoryFragment();
        List<EMTVVideo> playList = new ArrayList<EMTVVideo>();
        // Marks only the matching category as selected and clears all others. The playlist is
        // whatever videos that category holds right now; setSelectedCategory pushes the list again
        // once enough category responses are counted.
        for (EMTVCategory category : categories) {
            if (category.getName().contentEquals(categoryName)) {
                playList = category.getEmtvVideos();
                category.setSelected(true);
            } else {
                category.setSelected(false);
            }
        }
        // The fragment starts from the last view count seen by updateEarnings.
        categoryFragment.setVideoWatchCount(oldWatchCount);
        categoryFragment.setPlayList(playList);
        categoryFragment.setCategoryName(categoryName);
        return categoryFragment;
    }

    /**
     * This method will set title of the fragment which is loaded.
     * @param title String
     */

    public void setTitle(String title) {
        // Overloads the framework's setTitle for String arguments, so it is the one called with
        // string literals in this class.
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        ImageView title_icon = (ImageView) findViewById(R.id.title_icon);
        toolbar_title.setText(title);
        // This side effect ties categoryName to the visible title.
        categoryName = title;
        // An empty or null title shows the icon instead of text, which is how the home screen is
        // shown.
        if (title != null && !title.isEmpty()) {
            title_icon.setVisibility(View.GONE);
        } else {
            title_icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method will set Visibility Of Earn With Option Button.
     * if availability is true show otherwise hide buttons.
     * @param availability boolean
     */

    public void showHideEarnWithOption(boolean availability) {
        TextView earnwith_option = (TextView) findViewById(R.id.tv_earn_with_option);
        TextView earnwith_indicator = (TextView) findViewById(R.id.tv_earn_with_indicator);
        if (availability) {
            earnwith_option.setVisibility(View.VISIBLE);
            earnwith_indicator.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the views' space in the layout, unlike GONE, so the toolbar does not
            // shift when the button hides.
            earnwith_option.setVisibility(View.INVISIBLE);
            earnwith_indicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This method will Set selected platform data for calculation of earned points and also send
     * broadcast message to other fragments
     * @param updatedViewCount
     */

    public void updateEarnings(int updatedViewCount) {
        // Without a selected platform nothing is stored, but the video fragment update and
        // broadcast below still run.
        if (selectedPlatform != null) {
            selectedPlatform.setViewCount(updatedViewCount);
            // A negative count still sets the view count but leaves the earnings and oldWatchCount
            // unchanged.
            if (updatedViewCount == 0) {
                selectedPlatform.setEarnings(0.00);
                oldWatchCount = updatedViewCount;
                Utility.printLog("updatedViewCount", "=====" + updatedViewCount);
            } else if (updatedViewCount > 0) {
                // Evaluated left to right: COMMISSION times the platform ratio, divided by the
                // configured earn count, then multiplied by the view count.
                double earnings = (AppConstants.COMMISSION * selectedPlatform.getRatio()) / EMTVConfigurationSetting.getSettings().getSettingInfo().getLeadInfo().getEarnCount().intValue() * updatedViewCount;
                selectedPlatform.setEarnings(earnings);
                oldWatchCount = updatedViewCount;
            }
        }
        // For each individual video fragment found, the instance updated is the one looked up by
        // the tag "EMTVIndividualVideoFragment". A broadcast with the custom action is sent once
        // per such fragment.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof EMTVIndividualVideoFragment) {
                    EMTVIndividualVideoFragment myFragment = (EMTVIndividualVideoFragment) getSupportFragmentManager().findFragmentByTag("EMTVIndividualVideoFragment");
                    myFragment.setVideoWatchCount(updatedViewCount);
                    Intent intent = new Intent();
                    intent.setAction("com.melsara.custom.intent.action.SEND");
                    sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * This method will get data of selected platform.
     * @return EMTVPublisherData
     */
    public EMTVPublisherData getSelectedPlatform() {
        return selectedPlatform;
    }

    private void setSelectedCategory() {
        // Runs only when the count equals NO_OF_CATEGORY exactly and a title is stored. With a
        // value of 5, the fifth finished response triggers it; a sixth would not, because the
        // count then passes 5.
        if (categoryApiCount == AppConstants.NO_OF_CATEGORY && categoryName != null) {
            List<EMTVVideo> playList = new ArrayList<EMTVVideo>();
            for (EMTVCategory category : categories) {
                if (category.getName().contentEquals(categoryName)) {
                    playList = category.getEmtvVideos();
                }
            }
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof EMTVCategoryFragment) {
                    // Looked up by the category name, which is the tag onCategorySelect used. It
                    // is null if no fragment with that tag is attached.
                    EMTVCategoryFragment categoryFragment = (EMTVCategoryFragment) getSupportFragmentManager().findFragmentByTag(categoryName);
                    if (categoryFragment != null) {
                        categoryFragment.setCategoryName(categoryName);
                        categoryFragment.setVideoWatchCount(oldWatchCount);
                        categoryFragment.setPlayList(playList);
                    }
                }
            }
        }
    }

    /**
     * This method will set the selected platform meaning that publisher and its name
     * which is selected by the user.
     * @param selectedPlatformName String
     */

    private void setSelectedPlatformName(String selectedPlatformName) {
        TextView optionMenu = (TextView) findViewById(R.id.tv_earn_with_option);
        // The earn-with button's text shows the selected publisher's name.
        optionMenu.setText(selectedPlatformName);
    }

    /**
     * This method will select the platform based on the publisher id.
     * @param selectedId String
     * @param selectedPublishers List of EMTVPublisherData
     */

    public void onActivityResult(String selectedId,List<EMTVPublisherData> selectedPublishers) {
        // Takes a String and a List, so it is separate from the framework's onActivityResult(int,
        // int, Intent) further below.
        defaultPub = selectedId;
        publishersList = selectedPublishers;
        // Requires a stored user with a default publisher.
        EMTVUser.getUser().getDefaultPublisher().setDefaultId(defaultPub);
        // Selection is redone only when nothing is selected, an id is missing, or the id changed;
        // choosing the current platform again only stores the id and list.
        if (selectedPlatform == null || selectedPlatform.getId() == null || selectedId == null || !selectedPlatform.getId().contentEquals(selectedId)) {
            if (publishersList != null) {
                for (EMTVPublisherData publisherData : publishersList) {
                    // The id comparison ignores case. The matching entry starts again from zero
                    // views and triggers a points request for its pub id and adwall id; every
                    // other entry is deselected.
                    if (publisherData.getId() != null && defaultPub.equalsIgnoreCase(publisherData.getId())) {
                        publisherData.setViewCount(0);
                        publisherData.setSelected(true);
                        selectedPlatform = publisherData;
                        oldWatchCount = 0;
                        getPointsRequest(selectedPlatform.getPubId(), selectedPlatform.getAdwallId());
                    } else {
                        publisherData.setSelected(false);
                    }
                }
                // Shows the name of whichever platform is selected after the loop.
                setSelectedPlatformName(selectedPlatform.getPubname());
            }
        }
    }

    /**
     * This method will reset all the data on successful logout.
     */
    private void resetUserData() {
        // Earnings and view count are reset only when a platform is selected. The user is
        // cleared either way.
        if (selectedPlatform != null) {
            selectedPlatform.setEarnings(0.00);
            selectedPlatform.setViewCount(0);
        }
        // With no stored user, getPublishers sends no requests until a user is set again.
        EMTVUser.setUser(null);
    }

    /**
     * This method will return application version from manifest
     * @return String
     */
    private String getAppVersion() {
        // Returns null if the package lookup throws.
        String versionName = null;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        }
        catch (Exception e) {
            Utility.printLog(CLASS_TAG, "getAppVersion()===="+e.toString());
        }
        return versionName;
    }

    /**
     * This method will handle back press functionality and will load the appropriate
     * fragment along with title.
     */

    private void handleBackPress() {
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the back press before any fragment is popped.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (fragmentManager.getBackStackEntryCount() > 0) {
            Fragment currentFragment = getCurrentFragment();
            // Publishers are refreshed on every back press that has a back stack entry.
            getPublishers();
            if (currentFragment instanceof EMTVHomeLinkActFragment) {
                fragmentManager.popBackStack();
            } else if (currentFragment instanceof EMTVCategoryFragment) {
                // The title becomes the tag, that is the category name, of the fragment about to
                // be popped.
                setTitle(currentFragment.getTag());
                fragmentManager.popBackStack();
            } else if (currentFragment instanceof EMTVHomeFragment) {
                setTitle("");
                exitApp();
            } else if (currentFragment instanceof EMTVIndividualVideoFragment) {
                showHideEarnWithOption(true);
                fragmentManager.popBackStack();
            } else if (currentFragment instanceof EMTVEarnWithFragment) {
                fragmentManager.popBackStack();
                showHideEarnWithOption(true);
            } else if (currentFragment instanceof EMTVLinkRewardsPlatformFragment) {
                fragmentManager.popBackStack();
                showHideEarnWithOption(true);
            } else if (currentFragment instanceof EMTVReportBugFragment){
                fragmentManager.popBackStack();
                showHideEarnWithOption(false);
            }else {
                showHideEarnWithOption(true);
            }

        }else {
            exitApp();
        }
    }

    private void exitApp() {
        // A second press within 2000 ms finishes this activity and the ones below it in the same
        // task.
        if (doubleBackToExit) {
            finishAffinity();
            return;
        }
        this.doubleBackToExit = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // The Handler is created on the UI thread, so the reset runs there after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExit = false;
            }
        }, 2000);
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while a child fragment reports work in progress.
        if (!inprogress) {
            handleBackPress();
        }
    }

    @Override
    public void inProgress(boolean inprogress) {
        this.inprogress = inprogress;
    }

    @Override
    public void clickFailure(boolean failure) {
        // The failure flag is stored in inprogress, so true blocks back presses until a later
        // callback sets it false.
        this.inprogress = failure;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This method will be called before request is being made.
     * @param webRequest WebRequest
     */
    @Override
    public void onWebRequestPreExecute(WebRequest webRequest) {
    }

    /**
     * This method will provide progress information of particular request.
     * @param webRequest WebRequest, progress
     */
    @Override
    public void onWebRequestProgress(WebRequest webRequest, int progress) {
    }

    /**
     * This method will be called once server request is complete. It will again call the
     * category api by iterative method so at the end all the available video can be shown
     * to the user.
     * @param webRequest WebRequest
     */
    @Override
    public void onWebRequestPostExecute(WebRequest webRequest) {
        //Publisher data handling
        if ((webRequest instanceof EMTVPublisher) && webRequest.getResponse() != null && webRequest.getResponse().getStatusCode() == 200) {
            // Publisher branch: only status 200 responses reach here.
            EMTVPublisher publisher = (EMTVPublisher) webRequest;
            linkedPublishers = publisher.getLinkedPublishers();
            publishersList = publisher.getData();

            // When the user has no default publisher yet, the first linked publisher is sent to
            // the server as the default and marked selected; a "success" reply then fetches the
            // publishers again.
            if (linkedPublishers != null && linkedPublishers.size() > 0 && EMTVUser.getUser() != null && EMTVUser.getUser().getDefaultPublisher() == null) {
                updatePublisherRequest(linkedPublishers.get(0).getId(), EMTVUser.getUser().getId());
                linkedPublishers.get(0).setSelected(true);
            }
            if (publishersList != null) {
                // Each selected publisher entry whose id matches a linked publisher becomes the
                // selected platform and default id, and its name goes on the button. If several
                // match, the last one wins.
                for (EMTVPublisherData publisherData : publishersList) {
                    for (EMTVLinkedPublisher linkedPublisher : linkedPublishers) {
                        if (publisherData.isSelected() && publisherData.getId().contentEquals(linkedPublisher.getId())) {
                            linkedPublisher.setSelected(true);
                            // The linked publisher carries over the current view count.
                            linkedPublisher.setViewCount(oldWatchCount);
                            selectedPlatform = publisherData;
                            defaultPub = selectedPlatform.getId();
                            setSelectedPlatformName(selectedPlatform.getPubname());
                        }
                    }
                }
            }
            // Points are requested with the default publisher's ids; the result drives the
            // earnings currency and ratio.
            if (publishersList != null && EMTVUser.getUser().getDefaultPublisher() != null) {
                getPointsRequest(EMTVUser.getUser().getDefaultPublisher().getPub_id(), EMTVUser.getUser().getDefaultPublisher().getAdwall_id());
            }

        } else if ((webRequest instanceof EMTVCategory) && webRequest.getResponse() != null) {
            // Counted before the paging check below, which may undo it.
            categoryApiCount++;
            EMTVCategory category = (EMTVCategory) webRequest;
            // The startup home fragment receives the whole list on every category response.
            homeFragment.setCategories(categories);
            setSelectedCategory();
            // Without a stored user the response is counted but its videos are not stored.
            if (EMTVUser.getUser() != null) {
                for (EMTVCategory emtvCategory : categories) {
                    // loadPlaylist executes the category objects themselves, so the name match
                    // normally finds the request that just returned.
                    if (emtvCategory.getName().contentEquals(category.getName())) {
                        emtvCategory.setEmtvVideo(category.getEmtvVideos());
                        // For BRIDPLAYER, when the playlist reports more items, the count is
                        // undone, loadMoreData moves to the next page, and the same category is
                        // executed again.
                        if (EMTVConfigurationSetting.getSettings() != null && EMTVConfigurationSetting.getSettings().selectedVideoPlayer == EMTVConfigurationSetting.SelectedVideoPlayer.BRIDPLAYER && emtvCategory.isMoreItemsAvailable(emtvCategory.getPlaylistDetails())) {
                            categoryApiCount--;
                            emtvCategory.loadMoreData();
                            emtvCategory.setRequestManager(this);
                            emtvCategory.execute(this);
                        }
                    }
                }
            }
        } else if (webRequest instanceof EMTVUser && webRequest.getResponse() != null) {

        } else if ((webRequest instanceof EMTVEarnPoints) && webRequest.getResponse() != null && webRequest.getResponse().getStatusCode() == 200) {
            // Points branch: only status 200 responses with settings update the currency name and
            // ratio on the selected entries; the last selected entry becomes selectedPlatform.
            EMTVEarnPoints publisherEarnPoints = (EMTVEarnPoints) webRequest;

            if (publisherEarnPoints != null && publisherEarnPoints.getSettings() != null) {
                Utility.printLog(CLASS_TAG, "GetPoints API Response===> Name: " + publisherEarnPoints.getSettings().getCurrency().getName() + ", Ratio: " + publisherEarnPoints.getSettings().getCurrency().getRatio());
                for (EMTVPublisherData publisherData : publishersList) {
                    if (publisherData.isSelected()) {
                        publisherData.setCurrencyName(publisherEarnPoints.getSettings().getCurrency().getName());
                        publisherData.setRatio(publisherEarnPoints.getSettings().getCurrency().getRatio());
                        selectedPlatform = publisherData;
                    }
                }
                // With a video fragment present, earnings are recomputed with the new ratio before
                // that fragment refreshes.
                List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                if (fragmentList != null) {
                    for (Fragment fragment : fragmentList) {
                        if (fragment instanceof EMTVIndividualVideoFragment) {
                            EMTVIndividualVideoFragment myFragment = (EMTVIndividualVideoFragment) getSupportFragmentManager().findFragmentByTag("EMTVIndividualVideoFragment");
                            updateEarnings(oldWatchCount);
                            myFragment.refreshEarnings();
                        }
                    }
                }
            }
            // Runs after every status 200 points response, so earnings use the new ratio even when
            // no video fragment is shown.
            updateEarnings(oldWatchCount);
        } else if ((webRequest instanceof EMTVEarnPoints) && webRequest.getResponse() == null) {
            // No points response at all: a video fragment refreshes with the earnings it already
            // has, and the broadcast still goes out. A response with another status matches no
            // branch and nothing happens.
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof EMTVIndividualVideoFragment) {
                    EMTVIndividualVideoFragment myFragment = (EMTVIndividualVideoFragment) getSupportFragmentManager().findFragmentByTag("EMTVIndividualVideoFragment");
                    myFragment.refreshEarnings();
                    Intent intent = new Intent();
                    intent.setAction("com.melsara.custom.intent.action.SEND");
                    sendBroadcast(intent);
                }
            }
        } else if ((webRequest instanceof EMTVUpdatePublisher) && webRequest.getResponse() != null && webRequest.getResponse().getStatusCode() == 200) {
            // On a "success" status the publishers are fetched again, which picks up the newly set
            // default.
            EMTVUpdatePublisher updatePublisher = (EMTVUpdatePublisher) webRequest;
            if (updatePublisher.getStatus() != null && updatePublisher.getStatus().contentEquals("success")) {
                getPublishers();

            } else if (updatePublisher.getStatus() != null && updatePublisher.getStatus().contentEquals("error")) {

            }
        }

    }

    @Override
    protected void onDestroy() {
        // Empties the category list this activity shares through getCategories.
        categories.clear();
        super.onDestroy();
    }

    public void resetWatchCount() {
        // The next category fragment and the next earnings recompute start from zero views.
        oldWatchCount = 0;
    }

    /**
     * Returns the activity's own list, so changes made through it affect the drawer data and later
     * requests.
     */
    public List<EMTVCategory> getCategories() {
        return categories;
    }

    /**
     * Returns the activity's own metadata list, with the same order as categories.
     */
    public List<EMTVCategoryMetadata> getCategoryMetaDataList() {
        return categoriesMetaDataList;
    }

    @Override
    public void handleProxy() {
        super.handleProxy();
        // Shows at most one proxy dialog at a time.
        if (!isCurrentlyShowingProxyAlert) {
            showProxyAlert(getString(R.string.proxy_msg_before_click));
        }
    }

    private void showProxyAlert(String msg) {
        isCurrentlyShowingProxyAlert = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error");
        builder.setMessage(msg);
        // The dialog cannot be cancelled, so only Ok closes it and clears the flag.
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                isCurrentlyShowingProxyAlert = false;
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}

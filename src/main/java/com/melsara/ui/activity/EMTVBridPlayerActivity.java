/*
 * Plays category playlists in a Brid web video player and places ads between videos, in landscape
 * only. Each cycle starts with an AerServ banner shown over the player for a set countdown. When
 * the countdown ends or the banner fails, a full-screen interstitial follows, and its dismissal or
 * failure resumes the player, or builds one if none exists. Completed interstitials raise a watch
 * count; when the count reaches a multiple of the configured earn count, a chain of web requests
 * starts: proxy check, then click, then encrypted lead, each answered in onWebRequestPostExecute.
 * Volume changes, a two-stage inactivity timer and the category list fetched at start all share
 * the fields below, and the result intent returns the count when the user leaves.
 */
package com.melsara.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aerserv.sdk.AerServBanner;
import com.aerserv.sdk.AerServConfig;
import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServEventListener;
import com.aerserv.sdk.AerServInterstitial;
import com.aerserv.sdk.AerServSdk;
import com.melsara.R;
import com.melsara.jwhandler.VolumeObserver;
import com.melsara.listner.VolumeHandler;
import com.melsara.model.EMTVCategory;
import com.melsara.model.EMTVCategoryMetadata;
import com.melsara.model.EMTVCheckProxy;
import com.melsara.model.EMTVClickGenerate;
import com.melsara.model.EMTVConfigurationSetting;
import com.melsara.model.EMTVEncryptor;
import com.melsara.model.EMTVLeadGenerate;
import com.melsara.model.EMTVTokenGenerate;
import com.melsara.model.EMTVUser;
import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.AppConstants;
import com.global.utility.Utility;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.brid.websdk.BridWebVideoView;
import tv.brid.websdk.PlayerEventListener;

public class EMTVBridPlayerActivity extends EMTVBaseActivity implements IWebRequest,PlayerEventListener, VolumeHandler, MediaPlayer.OnCompletionListener, AerServEventListener {

    public static final String CLASS_TAG = EMTVBridPlayerActivity.class.getSimpleName();
    /**
     * Completed interstitial ads counted toward leads; seeded from the "watchCount" extra, rolled
     * back by resetCount and returned as "video_watch_count" on exit.
     */
    private int watchCount = 0;
    /**
     * Playable categories; replaced entry by entry as playlist responses arrive, and sorted by
     * sort id once the expected number of responses is counted.
     */
    private List<EMTVCategory> emtvCategories;
    /**
     * Category descriptors from the launching intent; each one not marked selected triggers one
     * playlist request in loadNextPlaylistData.
     */
    private List<EMTVCategoryMetadata> categoryMetaDataList;
    /**
     * Current full-screen ad; killed and recreated on each prepareAerServPlayer call, and killed
     * again on playlist completion, back press and destroy.
     */
    private AerServInterstitial interstitial = null;
    private AerServConfig aerServConfig = null;

    /**
     * Set once the user leaves; it stops prepareAerServPlayer from showing further ads and
     * onUserInteraction from restarting the inactivity timer.
     */
    private boolean isBackPressed = false;

    /**
     * Keeps the offer dialog from stacking; shouldShowAlert sets it and the dialog's Ok button
     * clears it.
     */
    private boolean isCurrentlyShowingOfferExpiryAlert = false;
    /**
     * Makes the non-lead branch of shouldShowAlert return true at most once for the activity's
     * life.
     */
    private boolean isShownOfferExpiryOnceAlert = false;
    private BridWebVideoView mVideoView;
    private int playIndex;
    private boolean isFirstVideo;

    /**
     * Set when the interstitial reports VIDEO_COMPLETED; read only by the dismissal log.
     */
    boolean adVideoCompleted = false;

    Timer muteTimer = null;
    /**
     * True from the scheduling of the mute pause timer until it fires, so repeated mute events do
     * not stack timers.
     */
    private boolean isMuteTaskRunning = false;

    /**
     * Counts playlist responses toward sorting: raised for each response and lowered again when a
     * response triggers a further page fetch, so each category counts once, on its last page.
     */
    private int apiCount;

    private boolean isCurrentlyShowingProxyAlert = false;
    private String selectedCategoryName;
    private VolumeObserver volumeObserver;
    private boolean isMuted = false;
    /**
     * True while the unmute overlay is up; shouldShowMuteAlert sets it and a volume increase
     * clears it.
     */
    private boolean isCurrentlyShowingMuteAlert;
    /**
     * Drives the two-stage inactivity check; each call to notificationTimer replaces it with a new
     * timer.
     */
    Timer notificationTimer = null;
    private boolean userInteraction = true;
    /**
     * True while an ad is expected instead of video; mirrors the progress bar and blocks both back
     * navigation and volume-driven resume.
     */
    private boolean inProgress;
    /**
     * True while the still-there overlay is visible, which makes resumePlayerFunctionality pause
     * the player instead of playing it.
     */
    private boolean shouldShowNotification;

    private AerServBanner banner;

    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left on the banner countdown at the last tick, used to restart it after
     * onPause.
     */
    private long leftBannerTimerTime;
    /**
     * True from the start of the banner countdown until it finishes; onPause and onResume read it
     * to pause and restart the countdown.
     */
    private boolean isBannerCounterRunning;

    /**
     * True from loadAerSerBannerAd until the banner listener receives its next event of any kind.
     */
    private boolean isBannerLoding;
    /**
     * Set when the inactivity check ends the session; returned as "Inactivity".
     */
    private boolean inactivity;


    /**
     * Starts the inactivity timer, the ad SDK and the background playlist fetch before inflating
     * the layout. The banner loaded at the end begins the first ad cycle; the player itself is
     * built only later, when that cycle's interstitial is dismissed or fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The still-there timer is configured in minutes: a value of 5 gives 5*60*1000 = 300000
        // ms.
        notificationTimer(EMTVConfigurationSetting.getSettings().getSettingInfo().getVideoPlayer().getBridPlayer().getStillThereTimer()*60*1000);
        AerServSdk.init(this, EMTVConfigurationSetting.getSettings().getSettingInfo().getAdPlayer().getAerservPlayer().getAppId());
        int startTime = EMTVConfigurationSetting.getSettings().getSettingInfo().getAdPlayer().getSpotXPlayer().getAddSkippableTime();

        // Playlist requests start only when the intent carries extras and a user exists.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            watchCount = getIntent().getIntExtra("watchCount", 0);
            playIndex = getIntent().getIntExtra("PlayIndex", 0);
            emtvCategories = (List<EMTVCategory>) getIntent().getSerializableExtra("LIST");
            categoryMetaDataList = (List<EMTVCategoryMetadata>) getIntent().getSerializableExtra("CategoryMetaData");

            EMTVUser emtvUser = EMTVUser.getUser();
            if (emtvUser != null) {
                EMTVUser.DefaultPublisher defaultPublisher = emtvUser.getDefaultPublisher();
                if (defaultPublisher != null) {
                    // Seeds the stored publisher count so that checkCountAndCreateLead continues
                    // from the incoming count.
                    defaultPublisher.setViewCount(watchCount);
                }
                loadNextPlaylistData();
            }
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(R.layout.activity_player_layout);
        // Only the interstitial config is built here; the interstitial itself is created in
        // prepareAerServPlayer once the banner step ends.
        configAerServePlayer();
        inProgress = true;
        setProgressVisibilty(inProgress);

        loadAerSerBannerAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }



    /**
     * Restarts the banner countdown from the time left when onPause stopped it, then resumes the
     * web player.
     */
    @Override
    protected void onResume() {

        super.onResume();

        if (isBannerCounterRunning){
            resumeBannerCountDownTimer();
        }

        if (mVideoView != null) {
            mVideoView.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // The countdown is cancelled and the banner paused only while a banner exists and its
        // countdown is running.
        if (banner!=null && isBannerCounterRunning) {
            pauseBannerCountDownTimer();
            banner.pause();
        }

        if (mVideoView != null) {
            mVideoView.onPause();
        }
    }

    @Override
    public void onVideoComplete() {
    }

    /**
     * Called by the player between items. Unless the flag passed in is true, it stops the video,
     * shows the progress bar and reloads the banner, which starts another banner-then-interstitial
     * cycle before playback resumes.
     */
    @Override
    public void onNextPlay(final boolean isFirstVideo) {

        if (mVideoView != null && !isFirstVideo) {
            mVideoView.callPlayerMethod("pause");
            mVideoView.onPause();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Set on the UI thread so that back navigation and volume-driven resume stay
                    // blocked until the ad step finishes.
                    inProgress = true;
                    setProgressVisibilty(inProgress);
                }
            });

            loadAerSerBannerAd();
        }

    }

    @Override
    public void onPlayerPause() {

    }

    /**
     * Resumes the web view on each play event and applies the mute handling again, so playing
     * while muted restarts the overlay check and the delayed pause.
     */
    @Override
    public void onPlayerPlay() {
        if (mVideoView != null) {
            mVideoView.onResume();

            if (isMuted) {
                onMute();
            }
        }
    }

    /**
     * Moves to the next category and drops the current player reference. With mVideoView null, the
     * resume that follows the next interstitial calls preparePlayer and builds a fresh player.
     */
    @Override
    public void onPlayListComplete() {
        Utility.printLog("****##****onPlayListComplete", "Playlist completed");

        int categoryIndex = EMTVCategory.getCurrentCategoryIndex();
        EMTVCategory selectedCategory = EMTVCategory.getNextCategory(categoryIndex, emtvCategories);
        selectedCategoryName = selectedCategory.getName();

        if (mVideoView != null) {
            mVideoView = null;

            // Unregistered here because preparePlayer registers a new observer for the next
            // player.
            getContentResolver().unregisterContentObserver(volumeObserver);
        }

        if (listener!=null && interstitial!=null) {
            interstitial.kill();
        }

        loadAerSerBannerAd();

        // The next category starts from its first item.
        playIndex = 0;
    }

    /**
     * Binds the layout's player view to the selected category's playlist and player ids, with
     * autoplay and starting at playIndex. It also registers a volume observer on system settings,
     * with a handler on the main looper.
     */
    private void preparePlayer() {
        isFirstVideo = true;
        mVideoView = (BridWebVideoView) findViewById(R.id.bridWebVideoView);

        EMTVCategory selectedCategory = EMTVCategory.getSelectedCategory(emtvCategories);
        selectedCategoryName = selectedCategory.getName();

        // Both ids arrive as strings; a non-numeric value throws NumberFormatException here.
        int bridPlayerId = (Integer.parseInt(selectedCategory.getPlayer().getBridPlayerId()));
        mVideoView.setPlaylistId(Integer.parseInt(selectedCategory.getPlaylistDetails().getId()),bridPlayerId);
        mVideoView.setAutoPlay(true);
        mVideoView.setEventListener(this);

        mVideoView.setPlayIndex(playIndex);
        mVideoView.setIsFirstVideo(isFirstVideo);


        // The activity is passed in as the VolumeHandler; its onVolumeMute and onVolumeIncrease
        // below act on volume changes.
        volumeObserver = new VolumeObserver(getApplicationContext(), new Handler(Looper.getMainLooper()), this);
        this.getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, volumeObserver);

    }

    /**
     * Fetches a fresh token. The response handler stores the token and its creation time on the
     * user for the next lead request.
     */
    private void getJWPlayerTokenRequest() {
        EMTVTokenGenerate emtvGenerateToken = new EMTVTokenGenerate();
        emtvGenerateToken.setRequestManager(this);
        emtvGenerateToken.execute(this);
    }

    /**
     * Encrypts each non-empty argument and strips newlines from the result before sending the
     * lead; null or empty arguments are sent as empty strings.
     */
    private void generateLeadRequest(String tokenCreatedAt, String token, String subId) {

        String tokenCreatedAtEncrypted = "";
        String tokenEncrypted = "";
        String subIdEncrypted = "";

        if (tokenCreatedAt != null && !tokenCreatedAt.isEmpty()) {
            tokenCreatedAtEncrypted = EMTVEncryptor.encryptData(tokenCreatedAt).replace("\n", "");
        }

        if (token != null && !token.isEmpty()) {
            tokenEncrypted = EMTVEncryptor.encryptData(token).replace("\n", "");
        }

        if (subId != null && !subId.isEmpty()) {
            subIdEncrypted = EMTVEncryptor.encryptData(subId).replace("\n", "");
        }

        EMTVLeadGenerate leadGenerate = new EMTVLeadGenerate(tokenCreatedAtEncrypted, tokenEncrypted, subIdEncrypted);
        leadGenerate.setRequestManager(this);
        leadGenerate.execute(this);
    }

    /**
     * Called after each completed interstitial. It decides whether this view reaches an earn
     * boundary and, if it does, starts the proxy check, which leads to the click request and then
     * the lead request.
     */
    public void checkCountAndCreateLead(int watchCount) {
        EMTVUser.DefaultPublisher publisher = EMTVUser.getUser().getDefaultPublisher();
        this.watchCount = watchCount;

        // A stored publisher count takes precedence over the argument. For example, a stored 4
        // gives watchCount 5. With getEarnCount() of 5, 5 % 5 == 0 starts the proxy check.
        if (publisher != null && publisher.getViewCount() > 0) {
            this.watchCount = publisher.getViewCount() + 1;
        }

        Utility.printLog(CLASS_TAG, "Lead***Cap: watchCount " + watchCount);

        // A count of zero never triggers a lead. getEarnCount() must be non-zero, or the modulo
        // throws ArithmeticException.
        if (this.watchCount != 0 && this.watchCount % EMTVConfigurationSetting.getSettings().getSettingInfo().getLeadInfo().getEarnCount() == 0) {
            checkProxyAPIRequest();

        }

        // The stored count is updated even when no lead is attempted, so the next call continues
        // from it.
        if (publisher != null) {
            publisher.setViewCount(this.watchCount);
        }

    }

    //Resume Player functionality
    private void resumePlayerFunctionality() {

        // Clears the ad state and hides the progress bar, then takes one of three paths: pause if
        // the still-there overlay is up, play if a player exists, otherwise build one.
        inProgress = false;
        userInteraction = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setProgressVisibilty(inProgress);
            }
        });

        if (mVideoView != null && shouldShowNotification) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utility.printLog("****##****runOnUiThread", "pause");
                    mVideoView.callPlayerMethod("pause");
                }
            });

        } else if (mVideoView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utility.printLog("****##****runOnUiThread", "play");
                    mVideoView.callPlayerMethod("play");
                }
            });

        } else {
            Utility.printLog("****##****preparePlayer", "call to prepare player");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    preparePlayer();
                }
            });
        }
    }

    /**
     * Sends the click request when a network is available; otherwise it shows a connectivity
     * message and the lead chain stops here.
     */
    private void getClickAPIRequest(String pubId, String campId, String adwallId, String subId) {

        if (!Utility.isNetworkAvailable(this)) {
            Utility.showMessage(this, getString(R.string.network_connectivity_error_message));
        } else {
            EMTVClickGenerate emtvClick = new EMTVClickGenerate(pubId, campId, adwallId, subId);
            emtvClick.setRequestManager(this);
            emtvClick.execute(this);
        }
    }

    /**
     * Rolls one earn cycle back off both counts when a lead is not credited. For example,
     * watchCount 10 with getEarnCount() 5 leaves 5 in both places.
     */
    private void resetCount() {
        EMTVUser.DefaultPublisher publisher = EMTVUser.getUser().getDefaultPublisher();
        publisher.setViewCount(this.watchCount - EMTVConfigurationSetting.getSettings().getSettingInfo().getLeadInfo().getEarnCount());

        this.watchCount = this.watchCount - EMTVConfigurationSetting.getSettings().getSettingInfo().getLeadInfo().getEarnCount();
    }

    /**
     * Offer dialog; its Ok button clears the flag that shouldShowAlert sets, which allows a later
     * dialog.
     */
    private void showAlert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error");
        builder.setMessage(msg);
        builder.setCancelable(true);
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        isCurrentlyShowingOfferExpiryAlert = false;
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns true and marks the overlay as shown only when it is not already marked; later calls
     * return false until onVolumeIncrease clears the flag.
     */
    private boolean shouldShowMuteAlert() {
        boolean shouldShow = true;

            if (!isCurrentlyShowingMuteAlert) {
            isCurrentlyShowingMuteAlert = true;
        } else {
            shouldShow = false;
        }

        return shouldShow;
    }

    /**
     * Dialog form of the mute alert; its Ok button clears the flag and resumes playback.
     */
    private void showMuteAlert(String title, String msg) {


        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        builder.setTitle(title);

        builder.setMessage(msg);

        builder.setCancelable(false);

        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        isCurrentlyShowingMuteAlert = false;

                            if (mVideoView != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utility.printLog("****##****runOnUiThread", "play");
                                        mVideoView.callPlayerMethod("play");
                                    }
                                });
                            }


                        dialog.dismiss();

                    }

                });


        android.support.v7.app.AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Shows or hides the unmute overlay. The empty click listener makes the overlay take taps so
     * they do not reach the player below.
     */
    private void showMuteAlert(boolean showUnMuteAlert) {
        RelativeLayout unMuteContainer = (RelativeLayout)findViewById(R.id.unmute_layout_container);

        unMuteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Do nothing
            }
        });

        if (showUnMuteAlert){
            TextView unMuteText = (TextView)findViewById(R.id.un_mute_text);

            Typeface helveticaBold = Typeface.createFromAsset(getAssets(), "helvetica_bold.ttf");
            unMuteText.setTypeface(helveticaBold);
            unMuteContainer.setVisibility(View.VISIBLE);
            unMuteContainer.setAlpha(0.9f);
        }else{
            unMuteContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the player reference, the interstitial, the volume observer and all three timers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mVideoView != null) {
            mVideoView = null;
        }

        if (listener!=null && interstitial != null) {
            interstitial.kill();
            listener = null;
        }

        if (volumeObserver!= null) {
            getContentResolver().unregisterContentObserver(volumeObserver);
        }
        // Timers that would act on this activity after it is gone.
        if (notificationTimer != null) {
            notificationTimer.cancel();
        }
        if (muteTimer != null) {
            muteTimer.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Leaves only when no ad step is pending: progress hidden, no banner, no countdown and no
     * banner load. Otherwise the press is ignored. On leaving it returns the watch count, category
     * name and inactivity flag to the caller.
     */
    @Override
    public void onBackPressed() {

        if (!inProgress && banner==null && !isBannerCounterRunning && !isBannerLoding){
            isBackPressed = true;
            // Cancels the inactivity timer and resets the shared overlay type, so the next session
            // starts at the still-there stage.
            resetOverlayType();
            Intent returnIntent = new Intent();

            if (interstitial != null) {
                interstitial.kill();
            }

            returnIntent.putExtra("video_watch_count", watchCount);
            returnIntent.putExtra("SelectedCategoryName", selectedCategoryName);
            setResult(RESULT_OK, returnIntent);
            returnIntent.putExtra("Inactivity",inactivity);

            if (mVideoView != null) {
                mVideoView.handleBackPress(this);
            }

            mVideoView = null;
            interstitial = null;

            finish();

        }
    }

    /**
     * Schedules one pause of the player after the configured mute time in seconds; for example, 20
     * gives 20000 ms. The 30000 ms default applies when neither player type is selected. The pause
     * happens only if the sound is still muted when the timer fires.
     */
    private void delayPause() {
        long muteTimeInMilliSeconds = 30000;

        if (EMTVConfigurationSetting.getSettings().selectedVideoPlayer == EMTVConfigurationSetting.SelectedVideoPlayer.BRIDPLAYER) {

            int muteAndUnmuteTime = EMTVConfigurationSetting.getSettings().getSettingInfo().getVideoPlayer().getBridPlayer().getMuteTime();
            muteTimeInMilliSeconds = muteAndUnmuteTime * 1000;

        } else if (EMTVConfigurationSetting.getSettings().selectedVideoPlayer == EMTVConfigurationSetting.SelectedVideoPlayer.JWPLAYER) {
            muteTimeInMilliSeconds = EMTVConfigurationSetting.getSettings().getSettingInfo().getVideoPlayer().getJwPlayer().getMuteTime() * 1000;
        }


        isMuteTaskRunning = true;
        muteTimer = new Timer();

        muteTimer.schedule(new TimerTask(){
            @Override
            public void run(){

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mVideoView != null && isMuted) {
                            mVideoView.callPlayerMethod("pause");
                        }
                    }
                });

                // Clears the guard and stops this one-shot timer's thread, so a later mute can
                // schedule a new one.
                isMuteTaskRunning = false;
                muteTimer.cancel();
            }
        }, muteTimeInMilliSeconds);
    }

    /**
     * Pauses the web view once, 5 seconds later; used when a proxy is reported, so the alert
     * appears over a stopped player.
     */
    private void delayPausePlayer() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The web view is paused on the UI thread, as WebView requires.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mVideoView != null) {
                            mVideoView.onPause();
                        }
                    }
                });
                // Cancels the timer after its single run so its thread ends.
                timer.cancel();
            }
        }, 5000);

    }


    //This method is used to call all the Playlist async tasks.
    private void loadNextPlaylistData() {

        if (!Utility.isNetworkAvailable(getApplicationContext())) {
            Utility.showMessage(getApplicationContext(), getString(R.string.network_connectivity_error_message));
        } else {

            // Only categories not marked selected are requested; each response arrives in
            // onWebRequestPostExecute.
            for (EMTVCategoryMetadata metaDatCategory : categoryMetaDataList) {
                if (!metaDatCategory.isSelected()) {
                    EMTVCategory category = new EMTVCategory(metaDatCategory.getBaseUrl(), metaDatCategory.getName());
                    category.setSortId(metaDatCategory.getSortId());
                    category.setRequestManager(this);
                    category.execute(this);
                }
            }
        }
    }

    @Override
    public void onWebRequestPreExecute(WebRequest webRequest) {

    }

    @Override
    public void onWebRequestProgress(WebRequest webRequest, int progress) {

    }

    /**
     * Single callback for every request this activity starts, dispatched by request type and HTTP
     * status. Non-200 token and lead responses fall through to the last two branches.
     */
    @Override
    public void onWebRequestPostExecute(WebRequest webRequest) {
        if (webRequest instanceof EMTVTokenGenerate && webRequest.getResponse() != null && webRequest.getResponse().getStatusCode() == 200) {
            EMTVTokenGenerate emtvGenerateToken = (EMTVTokenGenerate) webRequest;

            EMTVUser.getUser().setTokenCreatedAt(emtvGenerateToken.getCreated_at());
            EMTVUser.getUser().setToken(emtvGenerateToken.getToken());

            Log.d(CLASS_TAG, "Get Token success " + "Created Time " + emtvGenerateToken.getCreated_at());

        } else if (webRequest instanceof EMTVCategory && webRequest.getResponse() != null) {

            apiCount++;

            EMTVCategory category = (EMTVCategory) webRequest;

            // Fields are copied into a fresh object because the request object itself may be run
            // again just below for the next page.
            EMTVCategory emtvCategory = new EMTVCategory();
            emtvCategory.setPlaylistDetails(category.getPlaylistDetails());
            emtvCategory.setPlayer(category.getPlayer());
            emtvCategory.setSortId(category.getSortId());
            emtvCategory.setName(category.getName());
            emtvCategory.setEmtvVideo(category.getEmtvVideos());

            // With the Brid player, a playlist that has more items fetches its next page through
            // the same request. The count is undone, so only the final page's response counts
            // toward sorting.
            if (EMTVConfigurationSetting.getSettings()!= null && EMTVConfigurationSetting.getSettings().selectedVideoPlayer == EMTVConfigurationSetting.SelectedVideoPlayer.BRIDPLAYER && category.isMoreItemsAvailable(category.getPlaylistDetails())) {
                apiCount--;
                category.loadMoreData();

                category.setRequestManager(this);
                category.execute(this);
            }

            // Replaces any earlier entry with the same name, so a later page does not add a
            // duplicate. The break right after the removal ends the loop before the changed list
            // is walked again.
            for (EMTVCategory category1 : emtvCategories) {
                if (emtvCategory.getName().contentEquals(category1.getName())) {
                    emtvCategories.remove(category1);
                    break;
                }
            }

            emtvCategories.add(emtvCategory);

            // Sorting happens once the count equals NO_OF_CATEGORY - 1, the number of requests
            // sent when exactly one category is selected and so skipped at load.
            if (apiCount == AppConstants.NO_OF_CATEGORY -1 ) {
                emtvCategories = sortCategories();
            }


        } else if (webRequest instanceof EMTVCheckProxy && webRequest.getResponse() != null && webRequest.getResponse().getStatusCode() == 200) {
            EMTVCheckProxy checkProxy = (EMTVCheckProxy) webRequest;

            // A success status with a true data status means a proxy was found: the player is
            // paused, the proxy alert is shown and the earn cycle is rolled back. A success status
            // with a false data status goes on to the click request.
            if (checkProxy.getStatus() != null && checkProxy.getStatus().contentEquals("success") && checkProxy.getData().getStatus()) {
               
                delayPausePlayer();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCurrentlyShowingProxyAlert) {
                            showProxyAlert(getString(R.string.proxy_msg_before_click));
                        }
                    }
                });

                resetCount();

            } else if (checkProxy.getStatus() != null && checkProxy.getStatus().contentEquals("success") && !checkProxy.getData().getStatus()) {

                EMTVUser.DefaultPublisher defaultPublisher = EMTVUser.getUser().getDefaultPublisher();
                getClickAPIRequest(defaultPublisher.getPub_id(), defaultPublisher.getCamp_id(), defaultPublisher.getAdwall_id(), defaultPublisher.getSubid());
            }

        } else if (webRequest instanceof EMTVClickGenerate && webRequest.getResponse() != null && webRequest.getResponse().getStatusCode() == 200) {
            EMTVClickGenerate clickGenerate = (EMTVClickGenerate) webRequest;
            String clickID = clickGenerate.getClickId();

            if (clickID != null && !clickID.isEmpty()) {
                EMTVUser.getUser().setClickId(clickGenerate.getClickId());

                // The sub id joins the publisher id and the click id with an underscore; for
                // example, pub id 12 and click id 345 give "12_345".
                String subId = EMTVUser.getUser().getDefaultPublisher().getPub_id() + "_" + EMTVUser.getUser().getClickId();

                generateLeadRequest(EMTVUser.getUser().getTokenCreatedAt(), EMTVUser.getUser().getToken(), subId);
            } else {
                // An empty click id means the offer is not available now; the count is rolled back
                // and the offer dialog is shown unless one is already up.
                this.resetCount();
                if (shouldShowAlert(true)) {
                    showAlert(getString(R.string.this_offer_will_be_available_again_tomorrow));
                }
            }

        } else if (webRequest instanceof EMTVLeadGenerate && webRequest.getResponse() != null && webRequest.getResponse().getStatusCode() == 200) {

            Utility.printLog(CLASS_TAG, "LeadGenerate == " + webRequest.getResponse().getResponseString());

            EMTVLeadGenerate leadGenerate = (EMTVLeadGenerate) webRequest;

            // Lead status "1" credits the user with a sound; "0" rolls back the count and shows
            // the offer dialog; any other value is handled like a proxy result. Each branch
            // requests a new token for the next lead.
            if (leadGenerate != null && leadGenerate.getLeadStatus() != null && leadGenerate.getLeadStatus().contentEquals("1")) {
                Log.d(CLASS_TAG, "LeadGenerate success");
                playCreditSuccessSound();
                getJWPlayerTokenRequest();
            } else if (leadGenerate.getLeadStatus() != null && leadGenerate.getLeadStatus().contentEquals("0")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (shouldShowAlert(true)) {
                            Utility.printLog(CLASS_TAG, "Lead***Cap:  Alert shown from Lead Fail getLeadStatus 0");
                            showAlert(getString(R.string.this_offer_will_be_available_again_tomorrow));
                        }

                    }
                });
                this.resetCount();
                getJWPlayerTokenRequest();

            } else {

                getJWPlayerTokenRequest();
                delayPausePlayer();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProxyAlert(getString(R.string.proxy_msg));
                    }
                });

                Log.d(CLASS_TAG, "======LeadGenerate 200 with empty response======");
            }


        } else if (webRequest instanceof EMTVTokenGenerate) {
            Utility.printLog(CLASS_TAG, "Get Token fail");
        } else if (webRequest instanceof EMTVLeadGenerate) {
            // A failed lead request also rolls back the count and refreshes the token.
            Utility.printLog(CLASS_TAG, "LeadGenerate fail ==");
            this.resetCount();

            getJWPlayerTokenRequest();

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Shows the unmute overlay once per mute and starts the delayed pause unless one is already
     * scheduled.
     */
    @Override
    public void onMute() {
        if (shouldShowMuteAlert()) {
            showMuteAlert(true);
        }

        if (!isMuteTaskRunning) {
            Utility.printLog(CLASS_TAG, "Is mute task running: " + isMuteTaskRunning);
            delayPause();
        } else {
            Utility.printLog(CLASS_TAG, "Is mute task running: " + isMuteTaskRunning);
        }
    }

    /**
     * Lead callers pass true and get the dialog whenever none is showing; the other path allows it
     * only once per activity.
     */
    private boolean shouldShowAlert(boolean isFromLead) {
        boolean shouldShow = true;   // show alert for use for Offer expiry and Lead cap reach

        if (isFromLead) {
            if (!isCurrentlyShowingOfferExpiryAlert) {
                isCurrentlyShowingOfferExpiryAlert = true;
            } else {
                shouldShow = false;
            }
        } else {
            if (!isCurrentlyShowingOfferExpiryAlert && !isShownOfferExpiryOnceAlert) {
                isShownOfferExpiryOnceAlert = true;
                isCurrentlyShowingOfferExpiryAlert = true;
            } else {
                shouldShow = false;
            }
        }

        return shouldShow;
    }

    private void configAerServePlayer() {
        // The event listener is the listener field, set at construction, so it is ready before
        // onCreate reaches this call. The ad request timeout is configured in seconds (10 gives
        // 10000 ms), and the back button becomes usable after 15000 ms.
        aerServConfig = new AerServConfig(this, EMTVConfigurationSetting.getSettings().getSettingInfo().getAdPlayer().getAerservPlayer().getPlacementId())
                .setEventListener(listener)
                .enableBackButton(true)
                .setBackButtonTimeout(15000)
                .setDebug(false)
                .setTimeout(EMTVConfigurationSetting.getSettings().getSettingInfo().getAdPlayer().getAerservPlayer().getAdRequestTimeout() * 1000)
                .setPreload(false)
                .setPrecache(false);

    }

    /**
     * Interstitial events: a completed ad counts a view and may start the lead chain, while a
     * failed or dismissed ad hands control back to the player.
     */
    AerServEventListener listener = new AerServEventListener() {
        public void onAerServEvent(AerServEvent event, List list) {

            // Sets landscape again on every ad event.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            switch (event) {
                case VIDEO_START:
                    Utility.printLog("AerServ event: AerServ", "VIDEO_START");
                    break;
                case AD_COMPLETED:
                    Utility.printLog("AerServ event: AerServ", "AD_COMPLETED");

                    // The raised count is passed in, though checkCountAndCreateLead may replace it
                    // with the stored publisher count.
                    watchCount++;
                    checkCountAndCreateLead(watchCount);
                    break;
                case INTERNAL_AD_FAILED_TO_RENDER:
                    Utility.printLog("****##****AerServ", "Ad load failed");
                    break;
                case AD_FAILED:
                    Utility.printLog("****##****AerServ", "AD_FAILED");
                    // falls through: a failed ad resumes playback like a dismissed one
                case AD_DISMISSED:
                    Utility.printLog("AerServ event: AerServ", "AD_Dismissed" + "Video completed: " + adVideoCompleted);

                    resumePlayerFunctionality();

                    break;
                case VIDEO_COMPLETED:
                    Utility.printLog("AerServ", "VIDEO_COMPLETED");
                    adVideoCompleted = true;

                    break;
            }
        }
    };

    /**
     * Shows the progress bar and replaces any existing interstitial with a new one built from
     * aerServConfig, showing it only while the app is in the foreground. Once the user has left,
     * nothing is created.
     */
    private void prepareAerServPlayer() {

        inProgress = true;
        setProgressVisibilty(inProgress);
        if (!isBackPressed) {
            if (aerServConfig != null && interstitial != null) {
                interstitial.kill();
                interstitial = new AerServInterstitial(aerServConfig);
                if (!Utility.isAppIsInBackground(getApplicationContext()))
                    interstitial.show();
            } else if (interstitial == null) {
                interstitial = new AerServInterstitial(aerServConfig);
                if (!Utility.isAppIsInBackground(getApplicationContext()))
                    interstitial.show();
            }

            // With no views yet, fetches the token that the first lead will need.
            if (watchCount == 0) {
                this.getJWPlayerTokenRequest();
            }
        }


    }

    /**
     * Both branches lock the screen to landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Configures and shows the banner from the placement id in the settings, with this activity as
     * its listener, so its events reach the onAerServEvent below.
     */
    private void loadAerSerBannerAd() {
        String bannerPlcId = EMTVConfigurationSetting.getSettings().getSettingInfo().getAdPlayer().getAerservPlayer().getBannerPlcId();
        final AerServConfig bannerConfig = new AerServConfig(this, bannerPlcId).setEventListener(this)
                .setDebug(false)
                .enableBackButton(false)
                .setProductionBaseUrl()
                .setPreload(true);

        showBannerContainer(true);

        banner = (AerServBanner)findViewById(R.id.banner);
        banner.configure(bannerConfig);
        banner.show();

        // Cleared by the next banner event, whether a failure or a load.
        isBannerLoding = true;
    }

    /**
     * Same overlay pattern as the unmute overlay: an empty click listener makes the background
     * take taps.
     */
    private void showBannerContainer(boolean showContainer) {
        RelativeLayout layoutBg = (RelativeLayout)findViewById(R.id.banner_container_bg);

        layoutBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Do nothing
            }
        });

        if (showContainer){
            layoutBg.setVisibility(View.VISIBLE);
            layoutBg.setAlpha(0.9f);
        }else{
            layoutBg.setVisibility(View.GONE);
        }
    }

    /**
     * The player is released in onCompletion once the sound ends.
     */
    private void playCreditSuccessSound() {
        int resourceId = R.raw.cash_credit;

        MediaPlayer mediaPlayer = MediaPlayer.create(this, resourceId);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.release();
    }

    private void setProgressVisibilty(boolean inProgress) {
        if (inProgress) {
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Records the mute state from the volume observer and runs the mute handling.
     */
    @Override
    public void onVolumeMute(boolean isMute) {
        isMuted = isMute;
        onMute();
    }

    /**
     * Raising the volume clears the mute alert state, hides the unmute overlay and resumes or
     * builds the player, unless a banner or interstitial ad is running.
     */
    @Override
    public void onVolumeIncrease(boolean isMute) {
        isMuted = isMute;
        isCurrentlyShowingMuteAlert = false;
        showMuteAlert(false);
        if (!inProgress) {
            resumePlayerFunctionality();
        }
    }

    /**
     * Same network check as the click request; the response is handled in onWebRequestPostExecute.
     */
    private void checkProxyAPIRequest() {

        if (!Utility.isNetworkAvailable(this)) {
            Utility.showMessage(this, getString(R.string.network_connectivity_error_message));
        } else {
            EMTVCheckProxy checkProxy = new EMTVCheckProxy();
            checkProxy.setRequestManager(this);
            checkProxy.execute(this);
        }
    }

    /**
     * A proxy reported through the base activity pauses the player after 5 s if one exists, and
     * shows the proxy alert unless one is already up.
     */
    @Override
    public void handleProxy() {
        super.handleProxy();
        if (mVideoView != null) {
            delayPausePlayer();
        }
        if (!isCurrentlyShowingProxyAlert) {
            showProxyAlert(getString(R.string.proxy_msg_before_click));
        }

    }

    @Override
    public void noProxyDetected() {
        super.noProxyDetected();

    }

    /**
     * Marks the proxy alert as shown before building it, so callers that check the flag skip a
     * second one until Ok is pressed.
     */
    private void showProxyAlert(String msg) {
        isCurrentlyShowingProxyAlert = true;
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Error");
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        isCurrentlyShowingProxyAlert = false;
                        dialog.dismiss();
                    }
                });

        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * One-shot timer that runs a two-stage inactivity check through the shared overlay type. In
     * the still-there stage it shows the overlay and schedules itself again with the interrupt
     * time. In the interrupt stage it resets the type, sets inactivity and tries to leave through
     * onBackPressed.
     */
    private void notificationTimer(long notificationTime){
        Utility.printLog(CLASS_TAG, "#***#++++***** in notificationTimer timer start time:"+notificationTime);
        notificationTimer = new Timer();
        notificationTimer.schedule(new TimerTask(){
            @Override
            public void run(){
                if (EMTVConfigurationSetting.getSettings().selectedOverlayType == EMTVConfigurationSetting.SelectedOverlayType.AREYOUTHERE) {
                    Utility.printLog(CLASS_TAG, "#***#++++***** in notificationTimer selectedOverlayType AREYOUTHERE");
                    EMTVConfigurationSetting.getSettings().selectedOverlayType = EMTVConfigurationSetting.SelectedOverlayType.VIDEOINTERRUPT;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shouldShowNotification = true;
                            showNotification(shouldShowNotification);
                            Utility.printLog(CLASS_TAG, "#***#++++***** in notificationTimer showNotification true");
                        }
                    });

                    // Cancels this timer's thread before the field is replaced with a new timer.
                    notificationTimer.cancel();
                    // The interrupt delay is in seconds, unlike the minutes of the first stage;
                    // for example, 30 gives 30000 ms.
                    notificationTimer(EMTVConfigurationSetting.getSettings().getSettingInfo().getVideoPlayer().getBridPlayer().getVideoInterruptTimer()*1000);

                } else {
                    Utility.printLog(CLASS_TAG, "#***#++++***** in notificationTimer selectedOverlayType VIDEOINTERRUPT");
                    EMTVConfigurationSetting.getSettings().selectedOverlayType = EMTVConfigurationSetting.SelectedOverlayType.AREYOUTHERE;
                    inactivity = true;
                    notificationTimer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // onBackPressed ignores this call while an ad step is pending.
                            onBackPressed();
                        }
                    });
                }
            }
        }, notificationTime);

    }

    /**
     * Banner events: a failure or the end of the countdown passes to the interstitial step, a load
     * starts the countdown, and a click pauses it.
     */
    @Override
    public void onAerServEvent(AerServEvent aerServEvent, List<Object> list) {

        // Banner display time is configured in seconds.
        long bannerTimer = EMTVConfigurationSetting.getSettings().getSettingInfo().getAdPlayer().getAerservPlayer().getBannerTimer()*1000;
        isBannerLoding = false;

        switch (aerServEvent) {
            case AD_FAILED:
                Utility.printLog("Banner AerServ event: AerServ", "AD_FAILED");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (banner!=null){
                            banner.kill();
                        }
                        banner = null;
                        showBannerContainer(false);
                        prepareAerServPlayer();
                    }
                });

                break;
            case AD_LOADED:
                // Skipped when a countdown is already running, so a repeated load event does not
                // start a second countdown.
                if (!isBannerCounterRunning) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Utility.printLog("AerServ event: ", "Before play banner X" +banner.getX() +" banner Y"+banner.getY() +"banner width" +banner.getWidth() + " banner height"+banner.getHeight());
                            startBannerCountDownTimer(bannerTimer);
                            Utility.printLog("AerServ event: ", "After play  banner X" +banner.getX() +" banner Y"+banner.getY() +"banner width" +banner.getWidth() + " banner height"+banner.getHeight());

                        }
                    });
                }

                Utility.printLog("AerServ event: AerServ", "AD_LOADED");
                break;
            case AD_CLICKED:
                pauseBannerCountDownTimer();
                break;

        }
    }

    /**
     * Ticks every second and writes the whole seconds left to the label; for example, 9400 ms
     * shows "9". When it finishes, it removes the banner and starts the interstitial step.
     */
    private void startBannerCountDownTimer(long timerTime){
        TextView textView = (TextView)findViewById(R.id.countDown_timer_text);
        isBannerCounterRunning = true;

        countDownTimer =  new CountDownTimer(timerTime, 1000) {

            public void onTick(long millisUntilFinished) {
                // Saved on each tick so that onResume can restart the countdown from about this
                // point.
                leftBannerTimerTime = millisUntilFinished;
                textView.setText(String.valueOf(millisUntilFinished / 1000));

            }

            public void onFinish() {
                isBannerCounterRunning = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText("");

                        if (banner != null){
                            banner.kill();
                        }
                        banner = null;
                        showBannerContainer(false);
                        prepareAerServPlayer();

                    }
                });

            }
        }.start();
    }

    /**
     * Cancels without clearing isBannerCounterRunning, so onResume still restarts the countdown
     * from leftBannerTimerTime.
     */
    public void pauseBannerCountDownTimer(){
        countDownTimer.cancel();
    }

    private void resumeBannerCountDownTimer(){
        startBannerCountDownTimer(leftBannerTimerTime);
    }


    /**
     * Sorts the shared list in place by ascending numeric sort id, so 3, 1, 2 becomes 1, 2, 3, and
     * returns the same list.
     */
    private List<EMTVCategory> sortCategories() {
        Collections.sort(emtvCategories, new Comparator<EMTVCategory>() {
            @Override
            public int compare(EMTVCategory emtvCategory1, EMTVCategory emtvCategory2) {
                return Integer.valueOf(emtvCategory1.getSortId()).compareTo(Integer.valueOf(emtvCategory2.getSortId()));
            }
        });

        return emtvCategories;
    }


    /**
     * Any touch or key restarts the first inactivity stage while the user is still in the
     * activity.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (!isBackPressed && userInteraction) {
            Utility.printLog(CLASS_TAG, "#***#++++***** USerInteraction happen Inactivity: "+inactivity +" isBackPressed:"+isBackPressed);
            resetNotificationTimer();
        }

    }
    /**
     * Shows the still-there overlay, pausing the player, with a button that restarts the
     * inactivity timer and hides the overlay again. Hiding also resumes playback through
     * resumePlayerFunctionality.
     */
    private void showNotification(boolean showStillThereAlert){
        RelativeLayout stillThereContainer = (RelativeLayout)findViewById(R.id.are_you_still_there_layout_container);

        stillThereContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Do nothing
            }
        });

        if (showStillThereAlert){
            TextView stillThereText = (TextView)findViewById(R.id.are_you_still_there_text);

            Typeface helveticaBold = Typeface.createFromAsset(getAssets(), "helvetica_bold.ttf");
            stillThereText.setTypeface(helveticaBold);
            stillThereContainer.setVisibility(View.VISIBLE);
            stillThereContainer.setAlpha(0.9f);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mVideoView!=null) {
                        mVideoView.callPlayerMethod("pause");
                    }
                }
            });

            Button tapToContinue = (Button)findViewById(R.id.btn_tap_to_continue);
            tapToContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetNotificationTimer();
                    shouldShowNotification = false;
                    // shouldShowNotification is cleared first, so the resume path plays instead of
                    // pausing.
                    showNotification(shouldShowNotification);

                }
            });

        }else{
            stillThereContainer.setVisibility(View.GONE);
            resumePlayerFunctionality();
        }
    }
    /**
     * Always restarts from the still-there stage, with its delay in minutes.
     */
    private void resetNotificationTimer(){
        if (notificationTimer!=null) {
            notificationTimer.cancel();
            Utility.printLog(CLASS_TAG, "#***#++++***** resetNotificationTimer previous notificationTimer cancel");
        }
        EMTVConfigurationSetting.getSettings().selectedOverlayType = EMTVConfigurationSetting.SelectedOverlayType.AREYOUTHERE;
        notificationTimer(EMTVConfigurationSetting.getSettings().getSettingInfo().getVideoPlayer().getBridPlayer().getStillThereTimer()*60*1000);

    }

    /**
     * Cancels the timer without scheduling a new one; used when leaving.
     */
    private void resetOverlayType(){

        if (notificationTimer!=null) {
            Utility.printLog(CLASS_TAG, "#***#++++***** previous notificationTimer cancel");
            notificationTimer.cancel();
        }
        Utility.printLog(CLASS_TAG, "#***#++++***** in resetOverlayType() AREYOUTHERE");
        EMTVConfigurationSetting.getSettings().selectedOverlayType = EMTVConfigurationSetting.SelectedOverlayType.AREYOUTHERE;

    }
    /**
     * Shows a short toast for each broadcast it receives.
     */
    public class VolumeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utility.printLog(CLASS_TAG, "Volume changed");
            Toast.makeText(EMTVBridPlayerActivity.this,"Volume changed",Toast.LENGTH_SHORT).show();
        }
    }


}

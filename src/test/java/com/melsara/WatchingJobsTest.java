/*
 * Robolectric tests run both video players against the stub backend. play opens a category's video
 * list on home, taps play and launches the player activity the app started. watchAds then moves
 * the clock through the banner countdown. Tests drive JW callbacks through the player's
 * PlayerEventHandler, or Brid events through the web view's URL handling. They check playlists,
 * the ad-credit requests, the credit sound and the result intent sent back to home. Changes to
 * settings and proxy state are made before the step that reads them, and static media-player state
 * is cleared after each test.
 */
package com.melsara;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;

import com.google.gson.JsonObject;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.melsara.jwhandler.PlayerEventHandler;
import com.melsara.model.EMTVUser;
import com.melsara.ui.activity.EMTVBridPlayerActivity;
import com.melsara.ui.activity.EMTVHomeActivity;
import com.melsara.ui.activity.EMTVPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watching with the JW player and the Brid player: ads between videos, and credits for ads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class WatchingJobsTest {

    private BackendServer backend;
    /**
     * Data source of every MediaPlayer the app creates; tests expect one entry per credit.
     */
    private final List<String> sounds = new ArrayList<>();
    /**
     * Intent of the last player launched, kept so the player's result can be handed back to home
     * through receiveResult.
     */
    private Intent playIntent;

    @Before
    public void setUp() throws Exception {
        backend = Phone.backend();
        Phone.user("bob@example.com", "secret1", "1");
        // the device plays the sounds it is given
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(String.valueOf(shadow.getDataSource())));
    }

    @After
    public void tearDown() {
        // Undoes any Phone.useProxy from the test.
        Phone.noProxy();
        // Clears the static provider and create listener, so they cannot leak into later tests.
        ShadowMediaPlayer.resetStaticState();
    }

    private JsonObject player(String name) {
        // Settings JSON served by the stub; tests edit it before logging in so the app reads the
        // new values.
        return backend.settings().getAsJsonObject("video_player").getAsJsonObject(name);
    }

    /** Opens the category's video list from a thumbnail's row and taps play; returns the player the app starts. */
    private <T extends Activity> T play(EMTVHomeActivity home, String category, int row, Class<T> playerClass) throws Exception {
        View videoList = HomeJobsTest.videoList(home, category, row);
        Phone.click(videoList, R.id.imageView_play_btn);
        // Stored so the result can be returned to home later.
        playIntent = Phone.started(playerClass);
        return Phone.launch(playerClass, playIntent);
    }

    /** The banner counts down, then the interstitial runs to its dismissal. */
    private static void watchAds(Activity player) {
        // Two seconds into a run the countdown shows one digit from 1 to 4. After four more
        // seconds the banner is gone.
        assertTrue(player.findViewById(R.id.banner_container_bg).isShown());
        Phone.advance(Duration.ofSeconds(2));
        assertTrue(Phone.text(player.getWindow().getDecorView(), R.id.countDown_timer_text).matches("[1-4]"));
        Phone.advance(Duration.ofSeconds(4));
        assertFalse(player.findViewById(R.id.banner_container_bg).isShown());
    }

    private static List<String> titles(JWPlayerView view) {
        List<String> titles = new ArrayList<>();
        for (PlaylistItem item : view.getPlaylist()) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    @Test
    public void jwPlaysTheCategoryBetweenAdsAndCreditsEveryRunOfAds() throws Exception {
        EMTVHomeActivity home = Phone.home("bob@example.com", "secret1");
        EMTVPlayerActivity player = play(home, "Sports", 0, EMTVPlayerActivity.class);
        watchAds(player);

        JWPlayerView view = player.findViewById(R.id.jwplayer);
        assertEquals(PlayerState.PLAYING, view.getState());
        // Row 0 of Sports loads the category's four items as the playlist.
        assertEquals(List.of("Sports highlight 1", "Sports highlight 2", "Sports highlight 3", "Sports highlight 4"), titles(view));
        PlaylistItem first = view.getPlaylist().get(0);
        assertEquals("https://content.example/videos/sports1.mp4", first.getSources().get(0).getFile());
        assertEquals("English", first.getCaptions().get(0).getLabel());
        assertEquals("https://content.example/thumbs/sports1.png", first.getImage());

        // The player's private event handler; the test calls it as the JW player would.
        PlayerEventHandler events = Phone.field(player, "eventHandler");
        // Items 1 and 2 each pause playback and run ads. With the opening run that makes three
        // runs, which give one credit and a view count of 3 under the stub settings. The lead test
        // lowers num_of_ads_credit to 1 and gets its credit after one run.
        for (int item = 1; item <= 2; item++) {
            events.onPlaylistItem(item, view.getPlaylist().get(item));
            Phone.idle();
            assertEquals(PlayerState.PAUSED, view.getState());
            watchAds(player);
        }
        Phone.waitFor("the credit", () -> backend.credited() == 1);
        Phone.waitFor("the credit sound", () -> sounds.size() == 1);
        // Crediting goes through the proxy check, then the click request, then the lead request.
        assertTrue(backend.calls().containsAll(List.of("/api/user.php checkProxy", "/click.php", "/lead.php")));
        Phone.waitFor("the next token", () -> backend.calls().lastIndexOf("/token.php") > backend.calls().indexOf("/lead.php"));
        assertEquals(3, EMTVUser.getUser().getDefaultPublisher().getViewCount());

        // the last item completes: the next category's videos follow the ads
        events.onPlaylistItem(3, view.getPlaylist().get(3));
        Phone.idle();
        watchAds(player);
        events.onComplete();
        Phone.idle();
        watchAds(player);
        JWPlayerView next = player.findViewById(R.id.jwplayer);
        Phone.waitFor("the next category", () -> next.getPlaylist().size() == 55);
        assertEquals("Music video 1", next.getPlaylist().get(0).getTitle());

        // Back sets the result: the watch count, the category now playing, and Inactivity false.
        player.onBackPressed();
        Intent result = shadowOf(player).getResultIntent();
        assertEquals(5, result.getIntExtra("video_watch_count", 0));
        assertEquals("Music", result.getStringExtra("SelectedCategoryName"));
        assertFalse(result.getBooleanExtra("Inactivity", true));

        shadowOf(home).receiveResult(playIntent, Activity.RESULT_OK, result);
        Phone.idle();
        View videoList = home.getSupportFragmentManager().findFragmentByTag("EMTVIndividualVideoFragment").getView();
        // Home reads that result into the earnings, the remaining-watch text and the toolbar
        // title.
        assertEquals("+1.67", Phone.text(videoList, R.id.earnings_count));
        assertEquals("Watching: 2 of 3", Phone.text(videoList, R.id.remaining_watch));
        assertEquals("Music", Phone.text(home.getWindow().getDecorView(), R.id.toolbar_title));
    }

    /**
     * Sends a Brid event the way the player page does, by a bridevent URL that the web view client
     * intercepts.
     */
    private static void event(ShadowWebView web, tv.brid.websdk.BridWebVideoView view, String type) {
        web.getWebViewClient().shouldOverrideUrlLoading(view, "bridevent://player?type=" + type);
        Phone.idle();
    }

    @Test
    public void bridPlaysThePlaylistItsEventsAskForBetweenAds() throws Exception {
        // Makes the stub settings choose the Brid player.
        backend.usePlayer("brid");
        EMTVHomeActivity home = Phone.home("bob@example.com", "secret1");
        EMTVBridPlayerActivity player = play(home, "News", 1, EMTVBridPlayerActivity.class);
        tv.brid.websdk.BridWebVideoView view = player.findViewById(R.id.bridWebVideoView);
        ShadowWebView web = shadowOf(view);
        // back and a louder volume during the banner leave the ads and the player alone
        player.onBackPressed();
        player.onVolumeIncrease(false);
        assertFalse(player.isFinishing());
        assertNull(web.getLastLoadedUrl());
        watchAds(player);

        // The playlist page is loaded only after the ads, with the category's content_id.
        assertEquals("https://services.player.example/previews/iphone/?type=playlist&player=1267&content_id=401", web.getLastLoadedUrl());
        event(web, view, "ready");
        // the video tapped second on home is the playlist's second
        assertEquals("javascript:$bp('Brid').playByIndex(1);", web.getLastLoadedUrl());
        event(web, view, "play");
        event(web, view, "newContent");
        assertFalse(player.findViewById(R.id.banner_container_bg).isShown());

        // Each ended/newContent pair pauses the page by script, runs ads, then resumes by script.
        // After the third run the credit and its sound arrive.
        for (int video = 2; video <= 3; video++) {
            event(web, view, "ended");
            event(web, view, "newContent");
            assertEquals("javascript:$bp('Brid').pause();", web.getLastLoadedUrl());
            watchAds(player);
            assertEquals("javascript:$bp('Brid').play();", web.getLastLoadedUrl());
        }
        Phone.waitFor("the credit", () -> backend.credited() == 1 && sounds.size() == 1);

        // playlistComplete is sent only once the other playlists have been fetched, and it loads
        // the next playlist, content_id 402.
        Phone.waitFor("the other playlists", () -> backend.calls().contains("/brid/music/2/50.json"));
        Phone.quiet();
        event(web, view, "playlistComplete");
        watchAds(player);
        // a player page that has no listener yet tells its events to nobody
        tv.brid.websdk.BridWebVideoView unheard = new tv.brid.websdk.BridWebVideoView(player);
        event(shadowOf(unheard), unheard, "pause");
        assertEquals("https://services.player.example/previews/iphone/?type=playlist&player=1267&content_id=402", web.getLastLoadedUrl());

        player.onBackPressed();
        Intent result = shadowOf(player).getResultIntent();
        // The result carries a watch count of 4 and Sports as the category, and the player
        // finishes.
        assertEquals(4, result.getIntExtra("video_watch_count", 0));
        assertEquals("Sports", result.getStringExtra("SelectedCategoryName"));
        assertTrue(player.isFinishing());
    }

    @Test
    public void aLeadIsCreditedRefusedForTheDayOrStoppedByAProxyAndTheCountRollsBack() throws Exception {
        // With num_of_ads_credit at 1, a single run of ads earns a credit.
        backend.settings().getAsJsonObject("lead_related_info").addProperty("num_of_ads_credit", 1);
        EMTVHomeActivity home = Phone.home("bob@example.com", "secret1");
        EMTVPlayerActivity player = play(home, "News", 0, EMTVPlayerActivity.class);
        watchAds(player);
        Phone.waitFor("the credit", () -> backend.credited() == 1 && sounds.size() == 1);
        assertEquals(1, EMTVUser.getUser().getDefaultPublisher().getViewCount());
        JWPlayerView view = player.findViewById(R.id.jwplayer);
        PlayerEventHandler events = Phone.field(player, "eventHandler");
        // A fresh token is fetched after each lead.
        Phone.waitFor("a new token", () -> backend.calls().lastIndexOf("/token.php") > backend.calls().lastIndexOf("/lead.php"));

        // With tokens expired, the next lead is refused with the tomorrow message and the view
        // count rolls back to 1.
        backend.expireTokens();
        events.onPlaylistItem(1, view.getPlaylist().get(1));
        watchAds(player);
        Phone.waitFor("the refusal", () -> Phone.dialogMessage() != null);
        assertEquals(player.getString(R.string.this_offer_will_be_available_again_tomorrow), Phone.dialogMessage());
        assertEquals(1, EMTVUser.getUser().getDefaultPublisher().getViewCount());
        Phone.dismissDialog();

        // Behind a proxy the proxy alert shows before any click request, so credits, sounds and
        // the view count stay unchanged.
        Phone.useProxy(backend);
        events.onPlaylistItem(2, view.getPlaylist().get(2));
        watchAds(player);
        Phone.waitFor("the proxy alert", () -> player.getString(R.string.proxy_msg_before_click).equals(Phone.dialogMessage()));
        assertEquals(1, EMTVUser.getUser().getDefaultPublisher().getViewCount());
        assertEquals(1, backend.credited());
        assertEquals(1, sounds.size());
    }

    @Test
    public void muteShowsTheUnmuteOverlayAndPausesAfterTheMuteTime() throws Exception {
        // The mute-pause time is set to 1.
        player("jw_player_info").addProperty("mute_pause_timer", 1);
        EMTVHomeActivity home = Phone.home("bob@example.com", "secret1");
        EMTVPlayerActivity player = play(home, "News", 0, EMTVPlayerActivity.class);
        watchAds(player);
        final JWPlayerView view = player.findViewById(R.id.jwplayer);
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);

        // Volume 0 plus a change notice on Settings.System reaches the player's observer. The
        // unmute overlay shows, and playback pauses after the mute time.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        player.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        Phone.idle();
        assertTrue(player.findViewById(R.id.unmute_layout_container).isShown());
        Phone.waitFor("the pause", () -> view.getState() == PlayerState.PAUSED);

        // Raising the volume again hides the overlay and resumes playback.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        player.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        Phone.idle();
        assertFalse(player.findViewById(R.id.unmute_layout_container).isShown());
        assertEquals(PlayerState.PLAYING, view.getState());
    }

    @Test
    public void leftAloneThePlayerAsksAreYouStillThereAndClosesWithTheInactivityFlag() throws Exception {
        // With both timers at 0, the still-there prompt appears and the player closes without any
        // input.
        player("jw_player_info").addProperty("still_there_timer", 0);
        player("jw_player_info").addProperty("video_interuppt_timer", 0);
        EMTVHomeActivity home = Phone.home("bob@example.com", "secret1");
        final EMTVPlayerActivity player = play(home, "News", 0, EMTVPlayerActivity.class);
        Phone.waitFor("the player to close", player::isFinishing);
        assertEquals(View.VISIBLE, player.findViewById(R.id.are_you_still_there_layout_container).getVisibility());
        Intent result = shadowOf(player).getResultIntent();
        assertTrue(result.getBooleanExtra("Inactivity", false));

        // Home shows the inactivity layout, and tap-to-continue starts the player again.
        shadowOf(home).receiveResult(playIntent, Activity.RESULT_OK, result);
        Phone.idle();
        View videoList = home.getSupportFragmentManager().findFragmentByTag("EMTVIndividualVideoFragment").getView();
        assertTrue(videoList.findViewById(R.id.inactivity_layout_container).isShown());
        Phone.click(videoList, R.id.btn_tap_to_continue);
        assertEquals(EMTVPlayerActivity.class.getName(), Phone.started(EMTVPlayerActivity.class).getComponent().getClassName());
    }
}

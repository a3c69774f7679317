/*
 * Checks, on Robolectric, two behaviours the watching code depends on: how PlayerEventHandler
 * gates playback on its ad status and turns item and completion events into
 * NextPlayListItemListener calls, and how EMTVLeadGenerate reads a reply and builds its request
 * URL. The listener only appends to a list, so one final assertion checks both which callbacks
 * fired and their order.
 */
package com.melsara;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.melsara.jwhandler.PlayerEventHandler;
import com.melsara.listner.MuteListener;
import com.melsara.listner.NextPlayListItemListener;
import com.melsara.model.EMTVLeadGenerate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules the watching jobs rest on: the player's item and completion events, the lead's answer. */
@RunWith(RobolectricTestRunner.class)
public class WatchingRulesTest {

    @Test
    public void eachNextItemWaitsForItsAdAndTheLastCompletesThePlaylist() {
        // Callbacks append here in the order they fire; enableBack and the mute callbacks record
        // nothing, so they never appear in the asserted sequence.
        final List<String> told = new ArrayList<>();
        JWPlayerView view = new JWPlayerView(RuntimeEnvironment.getApplication());
        List<PlaylistItem> items = List.of(new PlaylistItem(), new PlaylistItem(), new PlaylistItem());
        view.setup(new PlayerConfig.Builder().playlist(items).build());
        PlayerEventHandler events = new PlayerEventHandler(RuntimeEnvironment.getApplication(), view, new NextPlayListItemListener() {
            public void onNextPlay(int index) {
                told.add("next " + index);
            }

            public void onCompletePlayList(boolean isStop) {
                told.add("playlist complete " + isStop);
            }

            public void enableBack(boolean isEnable) {
            }

            public void onVideoComplete() {
                told.add("video complete");
            }
        }, new MuteListener() {
            public void onMute() {
            }

            public void onUnMute() {
            }
        });

        events.setAdStatus(true);
        view.play();
        assertEquals(PlayerState.PLAYING, view.getState());
        // As the asserts expect, a new item clears the ad status: play then leaves the player
        // PAUSED until setAdStatus(true) is called again.
        events.onPlaylistItem(1, items.get(1));
        view.play();
        assertEquals(PlayerState.PAUSED, view.getState());
        events.setAdStatus(true);
        view.play();
        assertEquals(PlayerState.PLAYING, view.getState());

        // Trace of the expected list: completing item 1 gives "video complete"; item 2 gives "next
        // 2"; completing item 2, the last, gives "playlist complete true" before "video complete";
        // going back to item 0 gives "playlist complete false" and no "next 0".
        events.onComplete();
        events.onPlaylistItem(2, items.get(2));
        events.onComplete();
        events.onPlaylistItem(0, items.get(0));
        assertEquals(List.of("next 1", "video complete", "next 2", "playlist complete true", "video complete", "playlist complete false"), told);
        events.unRegisterVolumeObserver();
    }

    @Test
    public void aLeadAnswersOneOrZeroAndAnythingElseIsEmpty() {
        // Each pair is a raw reply and the lead status it must leave: "1" and "0" are kept as they
        // are, and any other body, markup or a word, becomes an empty string.
        String[][] answers = {{"1", "1"}, {"0", "0"}, {"<html>", ""}, {"credited", ""}};
        for (String[] answer : answers) {
            EMTVLeadGenerate lead = new EMTVLeadGenerate("created", "token", "sub+id");
            lead.processResponse(Phone.ok(answer[0]));
            assertEquals(answer[1], lead.getLeadStatus());
            // Only the query from '?' on is compared, and it is the same whatever the reply; the
            // "+" in "sub+id" must come out as "%2b", in lowercase hex.
            assertEquals("?adv=ADVERTISER_ID_PLACEHOLDER&key=LEAD_KEY_PLACEHOLDER&sid=sub%2bid",
                    lead.getRequestURL().substring(lead.getRequestURL().indexOf('?')));
        }
    }
}

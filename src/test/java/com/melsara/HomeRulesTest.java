/*
 * Checks the rules the home screen's jobs depend on, partly through a running home screen and
 * partly on the model classes directly. It covers how earnings follow views, how a recycled row
 * shows a category still loading, how a category pages its playlist and picks the next one, and
 * which video player the settings select. The model tests load settings by feeding the backend's
 * settings JSON to EMTVConfigurationSetting. That class keeps them in static state, which
 * Phone.backend clears before each test.
 */
package com.melsara;

import com.global.utility.AppConstants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melsara.adapter.EMTVCategoryAdapter;
import com.melsara.model.EMTVCategory;
import com.melsara.model.EMTVConfigurationSetting;
import com.melsara.model.EMTVPublisherData;
import com.melsara.ui.activity.EMTVHomeActivity;
import com.melsara.ui.fragment.EMTVHomeFragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the home jobs rest on: earnings, category paging and order, the player choice. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Phone.backend();
    }

    @Test
    public void earningsAreTheCommissionOfTheRatioPerCreditTimesTheViews() throws Exception {
        Phone.user("bob@example.com", "secret1", "2");
        EMTVHomeActivity home = Phone.home("bob@example.com", "secret1");
        // The ratio of publisher 2 arrives with a background call after the home screen opens, so
        // the test waits for it.
        Phone.waitFor("the ratio", () -> home.getSelectedPlatform() != null && home.getSelectedPlatform().getRatio() == 250);
        EMTVPublisherData platform = home.getSelectedPlatform();

        home.updateEarnings(6);
        // Six views at ratio 250 give 0.01 * 250 / 3 * 6 = 5.0.
        assertEquals(0.01 * 250 / 3 * 6, platform.getEarnings(), 1e-9);
        assertEquals(6, platform.getViewCount());
        // A negative count is stored as the view count but leaves the earnings at 5.0. A count of
        // 0 brings them back to 0.
        home.updateEarnings(-1);
        assertEquals(5.0, platform.getEarnings(), 1e-9);
        assertEquals(-1, platform.getViewCount());
        home.updateEarnings(0);
        assertEquals(0.0, platform.getEarnings(), 1e-9);
    }

    @Test
    public void theHomeListShowsANewListAndARecycledRowOfALoadingCategoryAsLoading() throws Exception {
        Phone.user("bob@example.com", "secret1", "2");
        EMTVHomeActivity home = Phone.home("bob@example.com", "secret1");
        EMTVHomeFragment fragment = (EMTVHomeFragment) home.getSupportFragmentManager().findFragmentByTag(EMTVHomeFragment.CLASS_TAG);
        RecyclerView list = fragment.getView().findViewById(R.id.vertical_list_view);
        EMTVCategoryAdapter adapter = (EMTVCategoryAdapter) list.getAdapter();
        // A holder of the adapter's own is made and bound to the first category, which has videos,
        // so it can be rebound later as a recycled row.
        EMTVCategoryAdapter.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);

        EMTVCategory loading = new EMTVCategory();
        loading.setName("Weather");
        List<EMTVCategory> fresh = new ArrayList<>(home.getCategories().subList(0, 1));
        fresh.add(loading);
        fragment.setCategories(fresh);
        assertEquals(2, adapter.getItemCount());
        // The same holder, rebound to a category whose videos are still null, shows the progress
        // bar and an empty horizontal list, not the videos of its former binding.
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.progressbar).getVisibility());
        assertEquals(0, ((RecyclerView) row.itemView.findViewById(R.id.horizontal_list)).getAdapter().getItemCount());
    }

    private static EMTVCategory.Playlist playlist(int items, int page, int limit) {
        JsonObject json = new JsonObject();
        JsonObject details = new JsonObject();
        details.addProperty("items", items);
        details.addProperty("page", page);
        details.addProperty("limit", limit);
        json.add("Playlist", details);
        // The details are parsed through Gson into an EMTVCategory, as a reply would be, and only
        // its playlist details are returned.
        return new Gson().fromJson(json, EMTVCategory.class).getPlaylistDetails();
    }

    @Test
    public void moreItemsMeanTheNextPageOfTheSameCategory() throws Exception {
        backend.usePlayer("brid");
        settings();
        EMTVCategory category = new EMTVCategory("https://content.example/brid/music", "Music");
        // The request URL starts at page 1 with a limit of 50.
        assertEquals("https://content.example/brid/music/1/50.json", category.getRequestURL());
        // 120 items are more than the 100 that two pages of 50 hold, so more remain, and
        // loadMoreData moves the URL to page 3. With 100 items the two pages are full, so none
        // remain. Missing details mean nothing more either.
        assertTrue(category.isMoreItemsAvailable(playlist(120, 2, 50)));
        category.loadMoreData();
        assertEquals("https://content.example/brid/music/3/50.json", category.getRequestURL());
        assertFalse(category.isMoreItemsAvailable(playlist(100, 2, 50)));
        assertFalse(category.isMoreItemsAvailable(null));
    }

    @Test
    public void theNextCategoryFollowsTheCurrentAndWrapsAfterTheLast() throws Exception {
        settings();
        List<EMTVCategory> categories = new ArrayList<>();
        for (String name : new String[]{"News", "Sports", "Music"}) {
            EMTVCategory category = new EMTVCategory();
            category.setName(name);
            categories.add(category);
        }
        // The category count is set to match the three categories before stepping through them.
        AppConstants.NO_OF_CATEGORY = 3;
        categories.get(0).setSelected(true);

        // From index 0 the next category is index 1, which also becomes the selected category and
        // the current index.
        assertSame(categories.get(1), EMTVCategory.getNextCategory(0, categories));
        assertSame(categories.get(1), EMTVCategory.getSelectedCategory(categories));
        assertEquals(1, EMTVCategory.getCurrentCategoryIndex());
        // From the last index it wraps to 0, and a list with one category gives back its only
        // category.
        assertSame(categories.get(0), EMTVCategory.getNextCategory(2, categories));
        assertEquals(0, EMTVCategory.getCurrentCategoryIndex());
        assertSame(categories.get(0), EMTVCategory.getNextCategory(0, categories.subList(0, 1)));
    }

    private EMTVConfigurationSetting settings() {
        // The backend's settings are wrapped under android_setting_info, as the settings reply
        // carries them, and the static settings that result are returned.
        new EMTVConfigurationSetting().processResponse(Phone.ok("{\"android_setting_info\":" + backend.settings() + "}"));
        return EMTVConfigurationSetting.getSettings();
    }

    @Test
    public void jwIsChosenOverBridAndNeitherLeavesNoPlayer() throws Exception {
        JsonObject players = backend.settings().getAsJsonObject("video_player");
        // Both players are marked active, with a channel count of 2 on the second. The first
        // player is still chosen, and its category count of 3 and its click URL are applied.
        players.getAsJsonObject("brid_player_info").addProperty("is_active", 1);
        players.getAsJsonObject("brid_player_info").addProperty("no_of_channels_count", 2);
        assertEquals(EMTVConfigurationSetting.SelectedVideoPlayer.JWPLAYER, settings().selectedVideoPlayer);
        assertEquals(3, AppConstants.NO_OF_CATEGORY);
        assertEquals("https://adscendmedia.com/click.php", AppConstants.CLICK_URL);

        backend.usePlayer("brid");
        // Switching the backend's player makes the second one chosen, with a category count of 2.
        assertEquals(EMTVConfigurationSetting.SelectedVideoPlayer.BRIDPLAYER, settings().selectedVideoPlayer);
        assertEquals(2, AppConstants.NO_OF_CATEGORY);
        assertEquals(EMTVConfigurationSetting.SelectedAdPlayer.AERSERV, EMTVConfigurationSetting.getSettings().selectedAdPlayer);
        // a reply without the players leaves the held settings as they were
        new EMTVConfigurationSetting().processResponse(Phone.ok("{\"android_setting_info\":{\"lead_related_info\":{}}}"));
        assertEquals(EMTVConfigurationSetting.SelectedVideoPlayer.BRIDPLAYER, EMTVConfigurationSetting.getSettings().selectedVideoPlayer);

        backend.usePlayer("none");
        // With no player active, none is chosen.
        assertNull(settings().selectedVideoPlayer);
    }
}

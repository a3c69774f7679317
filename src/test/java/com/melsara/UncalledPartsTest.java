/*
 * Robolectric tests call AdStats, EMTVClickIdGenerate and the JW classes b and c directly. AdStats
 * is saved and read back through the static context set in setUp. checkForReset then decides from
 * the saved date whether the stored counts survive. The two bridge tests install listeners on b
 * and callbacks on c, call the bridges' entry points as a script page would, and check what
 * reached them.
 */
package com.melsara;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.longtailvideo.jwplayer.core.a.b;
import com.longtailvideo.jwplayer.core.a.c;
import com.longtailvideo.jwplayer.core.j;
import com.longtailvideo.jwplayer.license.a_2;
import com.melsara.model.AdStats;
import com.melsara.model.EMTVClickIdGenerate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Parts of the app that nothing calls yet, working when called: AdStats, EMTVClickIdGenerate, the JW script bridges. */
@RunWith(RobolectricTestRunner.class)
public class UncalledPartsTest {

    @Before
    public void setUp() throws Exception {
        // Starts the stub so the click request gets its reply from it.
        Phone.backend();
        // AdStats stores through a static context, which must be set before any save or load.
        AdStats.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Saves count 2, flags [true, false], the given date, version "3" and blocked=true. It then
     * reloads them and runs checkForReset, so callers see the values after any reset.
     */
    private static AdStats saved(long lastCreditedDate) {
        new AdStats(2, new ArrayList<>(Arrays.asList(true, false)), lastCreditedDate, "3", true).saveAdStatsData();
        AdStats stats = AdStats.getStoreData();
        stats.checkForReset();
        return stats;
    }

    @Test
    public void adStatsAreKeptAndResetOnceTheCentralDateMovesOn() {
        // Today's midnight in US/Central, in epoch milliseconds.
        long centralMidnight = ZonedDateTime.now(ZoneId.of("US/Central")).truncatedTo(ChronoUnit.DAYS).toInstant().toEpochMilli();

        AdStats today = saved(centralMidnight);
        assertEquals(2, today.getCreditedCount());
        assertEquals(Arrays.asList(true, false), today.getAdServedFlags());
        assertEquals("3", today.getVersion());
        assertTrue(today.isBlockedForTheDay());

        // One millisecond before that midnight counts as the day before. Everything resets: count
        // 0, no flags, version "0", not blocked.
        AdStats yesterday = saved(centralMidnight - 1);
        assertEquals(0, yesterday.getCreditedCount());
        assertTrue(yesterday.getAdServedFlags().isEmpty());
        assertEquals("0", yesterday.getVersion());
        assertFalse(yesterday.isBlockedForTheDay());

        // A saved date of 0 keeps the stored count of 2 after checkForReset.
        assertEquals(2, saved(0).getCreditedCount());
    }

    @Test
    public void aClickIdIsReadFromTheReply() throws Exception {
        EMTVClickIdGenerate click = new EMTVClickIdGenerate();
        click.setBaseUrl("https://adscendmedia.com/click.php?aff=1101&camp=501&from=71&prod=4&sub1=user1&prod_channel=5");
        click.setMethodName("GET");
        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        click.setHttpHeaders(headers);
        // Sends the request to the stub; the raw reply is kept and click_id is parsed out of it.
        Phone.send(click);
        assertEquals("{\"s_status\":\"success\",\"click_id\":\"click1\"}", click.getResponse().getResponseString());
        assertEquals("click1", click.getClickId());
    }

    @Test
    public void theKeyBridgeStoresTheKeyInformationAndHandsTheKeyOn() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> handed = new ArrayList<>();
        b bridge = new b(context);
        // The listener records k() as "ready" and a(a_2) as the key it is handed, so the list
        // shows the order of calls.
        bridge.a_4 = new b.a() {
            public void a(a_2 license) {
                handed.add(license.getKey());
            }

            public void k() {
                handed.add("ready");
            }
        };
        bridge.onReady();
        // Stores the given key and expiration in the jwplayer_key_information preferences; the
        // edition "ads" is saved as "LEGACY_ADS".
        bridge.storeKeyInformation("ads", "KEY-1", 1893456000L);
        assertEquals(List.of("ready", "KEY-1"), handed);
        assertEquals("LEGACY_ADS", context.getSharedPreferences("jwplayer_key_information", Context.MODE_PRIVATE).getString("edition", null));
        assertEquals(1893456000L, context.getSharedPreferences("jwplayer_key_information", Context.MODE_PRIVATE).getLong("expiration", 0));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theSafeRegionBridgeConvertsDpToPixelsForTheNextWaitingCallback() {
        final List<String> regions = new ArrayList<>();
        // c works through a main-looper Handler, so each call is followed by Phone.idle.
        c bridge = new c(new Handler(Looper.getMainLooper()));
        bridge.a = new j(RuntimeEnvironment.getApplication());
        bridge.a.k_2.add((x, y, width, height) -> regions.add(x + "," + y + " " + width + "x" + height));
        bridge.a.k_2.add((x, y, width, height) -> regions.add("second"));

        // Text that is not JSON reaches no callback and removes none.
        bridge.onSafeRegion("not json");
        Phone.idle();
        assertEquals(2, bridge.a.k_2.size());
        // At xhdpi (density 2), x 3, y 4, 100x50 becomes 6,8 200x100. Only the first waiting
        // callback runs, and it is removed from k_2.
        bridge.onSafeRegion("{\"x\":3,\"y\":4,\"width\":100,\"height\":50}");
        Phone.idle();
        assertEquals(List.of("6,8 200x100"), regions);
        assertEquals(1, bridge.a.k_2.size());
    }
}

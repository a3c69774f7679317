/*
 * Drives the home screen end to end against the backend started in setUp, where a user with
 * publishers 1 and 2 linked, and 1 as default, is signed up before each test. Tests enter through
 * Phone.home, open drawer entries with menu and choose, and open a category's video list with
 * videoList. They read results from views, from the backend's call log and from dialogs. Steps
 * that start background calls end with Phone.waitFor or Phone.quiet, so answers land before the
 * asserts. The tall screen qualifier lays out more rows, which the helpers reach by adapter
 * position.
 */
package com.melsara;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melsara.Utils.AppPref;
import com.melsara.model.EMTVCategory;
import com.melsara.ui.activity.EMTVHomeActivity;
import com.melsara.ui.activity.EMTVPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, categories, video list, earn with, link, report a bug, my account, log out, connectivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class HomeJobsTest {

    /**
     * Kept so tests can switch its player, make it fail and read the calls it received.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Phone.backend();
        Phone.user("bob@example.com", "secret1", "1", "2");
    }

    @After
    public void tearDown() {
        // useProxy replaces the JVM-wide default proxy selector, so it is put back after every
        // test.
        Phone.noProxy();
    }

    private static View root(EMTVHomeActivity home) {
        return home.getWindow().getDecorView();
    }

    /** The drawer's rows, as the menu shows them. */
    static List<String> menu(EMTVHomeActivity home) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer opens without animation, and idling lets the list lay out its rows. Only rows
        // laid out as children are read, in their on-screen order.
        Phone.idle();
        ExpandableListView list = home.findViewById(R.id.menu_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return rows;
    }

    static void choose(EMTVHomeActivity home, String entry) {
        ExpandableListView list = home.findViewById(R.id.menu_list);
        // The entry is found by its shown title, and the child at that position is the one
        // clicked.
        int row = menu(home).indexOf(entry);
        assertTrue(list.getChildAt(row).performClick());
        // the drawer's closing animation is not drawn here: let it end
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START, false);
        Phone.idle();
    }

    static void clickRow(RecyclerView list, int position, int viewId) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // A viewId of 0 clicks the whole row, any other id clicks a view inside it. A holder
        // exists only for a position that is laid out on screen.
        assertTrue((viewId == 0 ? row : row.findViewById(viewId)).performClick());
        Phone.idle();
    }

    /** Opens a category from the drawer and taps the thumbnail in the given row. */
    static View videoList(EMTVHomeActivity home, String category, int row) {
        choose(home, category);
        assertEquals(category, Phone.text(root(home), R.id.toolbar_title));
        // The category fragment is found by a tag equal to its name, and the video list it opens
        // by its class-name tag.
        RecyclerView videos = home.getSupportFragmentManager().findFragmentByTag(category).getView().findViewById(R.id.vertical_list_view);
        clickRow(videos, row, R.id.video_container);
        return home.getSupportFragmentManager().findFragmentByTag("EMTVIndividualVideoFragment").getView();
    }

    @Test
    public void homeShowsTheCategoriesThePublisherAndTheDrawer() throws Exception {
        EMTVHomeActivity home = Phone.home("bob@example.com", "secret1");
        // The publisher's name arrives from a background call after the home screen is up, so the
        // test waits for it.
        Phone.waitFor("the publisher", () -> Phone.text(root(home), R.id.tv_earn_with_option).equals("PointsHub"));

        List<String> shown = Phone.screen(home.findViewById(R.id.home_screen_container));
        // Only the first six lines are compared: the first category with its three clips, then the
        // start of the next.
        assertEquals(List.of("News", "News clip 1", "News clip 2", "News clip 3", "Sports", "Sports highlight 1"), shown.subList(0, 6));
        assertEquals(List.of("Home", "Categories", "News", "Sports", "Music", "Link New Account", "My Account", "Report a Bug", "Log Out"), menu(home));
        assertEquals("Version 1.0", Phone.text(root(home), R.id.tv_version_name));
    }

    @Test
    public void bridPlaylistsAreFetchedPageByPage() throws Exception {
        backend.usePlayer("brid");
        EMTVHomeActivity home = Phone.home("bob@example.com", "secret1");

        // Index 2 is Music, the third category. Its 55 videos take a first page of 50 and a second
        // of 5, so the wait ends only after both requests have answered. The last video has title
        // number 55 and index 54, counted from zero.
        EMTVCategory music = home.getCategories().get(2);
        Phone.waitFor("all of Music", () -> music.getEmtvVideos().size() == 55);
        assertEquals("Music video 55", music.getEmtvVideos().get(54).getTitle());
        assertEquals(54, music.getEmtvVideos().get(54).getIndex());
        assertTrue(backend.calls().containsAll(List.of("/brid/music/1/50.json", "/brid/music/2/50.json")));
        // No second page of News is requested, so the extra request above belongs to Music alone.
        assertFalse(backend.calls().contains("/brid/news/2/50.json"));
    }

    @Test
    public void aCategoryAndItsVideoListShowTheEarnings() throws Exception {
        EMTVHomeActivity home = Phone.home("bob@example.com", "secret1");
        View videoList = videoList(home, "Sports", 0);
        assertEquals("Sports highlight 1", Phone.text(videoList, R.id.title));
        // Before any view is counted, the list shows zero earnings and the first of three watches.
        assertEquals("+0.00", Phone.text(videoList, R.id.earnings_count));
        assertEquals(" Points", Phone.text(videoList, R.id.currency_name));
        assertEquals("Watching: 0 of 3", Phone.text(videoList, R.id.remaining_watch));

        // Four views recompute the earnings by the rule checked in HomeRulesTest and move the
        // watch count to 1 of 3.
        home.updateEarnings(4);
        Phone.idle();
        assertEquals("+1.33", Phone.text(videoList, R.id.earnings_count));
        assertEquals("Watching: 1 of 3", Phone.text(videoList, R.id.remaining_watch));

        // a video without a description moved to the top hides the one shown before
        assertTrue(videoList.findViewById(R.id.description).isShown());
        RecyclerView videos = videoList.findViewById(R.id.vertical_list_view);
        // The description of the second Sports video is set to null through reflection. Choosing
        // that row must then hide the description the first video had shown.
        java.lang.reflect.Field description = com.melsara.model.EMTVVideo.class.getDeclaredField("description");
        description.setAccessible(true);
        description.set(home.getCategories().get(1).getEmtvVideos().get(1), null);
        clickRow(videos, 1, R.id.video_thumbnail);
        assertEquals("Sports highlight 2", Phone.text(videoList, R.id.title));
        assertFalse(videoList.findViewById(R.id.description).isShown());

        // a category without a name in the list: playing and coming back still work
        home.getCategories().add(new EMTVCategory());
        Phone.click(videoList, R.id.imageView_play_btn);
        Intent play = Phone.started(EMTVPlayerActivity.class);
        // The player's result names Sports. With an unnamed category now in the list, the home
        // screen must still find Sports and show its title.
        shadowOf(home).receiveResult(play, Activity.RESULT_OK, new Intent().putExtra("SelectedCategoryName", "Sports"));
        Phone.idle();
        assertEquals("Sports", Phone.text(root(home), R.id.toolbar_title));
    }

    @Test
    public void twoQuickTapsInAHomeRowOpenTheVideoTappedLast() throws Exception {
        EMTVHomeActivity home = Phone.home("bob@example.com", "secret1");
        RecyclerView rows = home.findViewById(R.id.vertical_list_view);
        RecyclerView news = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.horizontal_list);
        // Both taps happen before the looper runs, so both are queued. The second tap, on News
        // clip 2, decides which video list ends up shown.
        View third = news.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image_view_video);
        View second = news.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_view_video);
        assertTrue(third.performClick());
        assertTrue(second.performClick());
        Phone.idle();
        View videoList = home.getSupportFragmentManager().findFragmentByTag("EMTVIndividualVideoFragment").getView();
        assertEquals("News clip 2", Phone.text(videoList, R.id.title));
    }

    @Test
    public void earnWithChangesTheDefaultPublisher() throws Exception {
        EMTVHomeActivity home = Phone.home("bob@example.com", "secret1");
        Phone.click(root(home), R.id.tv_earn_with_option);
        final View earnWith = home.getSupportFragmentManager().findFragmentByTag("EMTVEarnWithFragment").getView();
        final RecyclerView publishers = earnWith.findViewById(R.id.recycle_view);
        // The adapter is set once the publishers answer. Two rows match the two linked publishers,
        // and the default, publisher 1, is checked in row 0.
        Phone.waitFor("the linked publishers", () -> publishers.getAdapter() != null && publishers.getAdapter().getItemCount() == 2);
        assertTrue(radio(publishers, 0).isChecked());

        // Counting the calls before the tap lets the wait compare only the calls the tap caused,
        // in order: the update, then a fresh fetch of the list.
        final int before = backend.calls().size();
        clickRow(publishers, 1, 0);
        Phone.waitFor("the list fetched again", () -> backend.calls().subList(before, backend.calls().size())
                .equals(List.of("/api/update_publisher.php", "/api/publishers.php")));
        Phone.waitFor("the new default", () -> "2".equals(com.melsara.model.EMTVUser.getUser().getDefaultPublisher().getDefault_pub()));
        // quiet lets the last fetch finish and rebind the rows before the radio buttons are read.
        Phone.quiet();
        assertTrue(radio(publishers, 1).isChecked());
        assertFalse(radio(publishers, 0).isChecked());

        // With the backend answering 503, choosing row 0 shows the error dialog. It is dismissed
        // by its positive button before failWith is called with 0 for the link step.
        backend.failWith(503);
        clickRow(publishers, 0, 0);
        Phone.waitFor("the error", () -> Phone.dialogMessage() != null);
        assertEquals("Unable to update publisher", Phone.dialogMessage());
        Phone.dismissDialog();
        backend.failWith(0);

        Phone.click(earnWith, R.id.btn_link_account);
        assertTrue(Phone.fragments(home).contains("EMTVLinkRewardsPlatformFragment"));
    }

    private static AppCompatRadioButton radio(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A row that is not laid out has no holder, which gives null here.
        return holder == null ? null : holder.itemView.findViewById(R.id.select_icon);
    }

    @Test
    public void theDrawerOpensLinkReportMyAccountAndLogOut() throws Exception {
        EMTVHomeActivity home = Phone.home("bob@example.com", "secret1");
        choose(home, "Link New Account");
        assertEquals("Link New Account", Phone.text(root(home), R.id.toolbar_title));
        assertTrue(Phone.fragments(home).contains("EMTVLinkRewardsPlatformFragment"));

        choose(home, "Report a Bug");
        View report = home.getSupportFragmentManager().findFragmentByTag("Report a Bug").getView();
        Phone.click(report, R.id.submit_report);
        // An empty report sets the input layout's error and sends nothing to the feedback
        // endpoint.
        assertEquals(home.getString(R.string.report_bug_error_msg),
                String.valueOf(((android.support.design.widget.TextInputLayout) report.findViewById(R.id.input_layout_bug_to_report)).getError()));
        assertFalse(backend.calls().contains("/api/feedback.php"));
        Phone.type(report, R.id.bug_report_input, "The video froze");
        Phone.click(report, R.id.submit_report);
        // After a filled-in report is sent, the thanks fragment shows its message in the latest
        // dialog.
        Phone.waitFor("the thanks", () -> Phone.fragments(home).contains("EMTVFeedBackResponseFragment"));
        assertEquals(home.getString(R.string.thanks_for_sending_report), Phone.text(Phone.latestDialog().getWindow().getDecorView(), R.id.tv_message));

        choose(home, "My Account");
        // My Account opens the account page through an ACTION_VIEW intent rather than a screen of
        // the app.
        Intent account = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, account.getAction());
        assertEquals("https://app-service.example/account.php", account.getDataString());

        choose(home, "Log Out");
        // Log out empties the stored login and finishes the home activity.
        assertEquals("", AppPref.getInstance(home).getValue("login"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void aReportWithoutADefaultPublisherSendsNothingAndLeavesTheFormOpen() throws Exception {
        // This second user has no linked publishers, so none is default. The report must then stay
        // editable, show no progress and send nothing.
        Phone.user("carol@example.com", "secret1");
        EMTVHomeActivity home = Phone.home("carol@example.com", "secret1");
        choose(home, "Report a Bug");
        View report = home.getSupportFragmentManager().findFragmentByTag("Report a Bug").getView();
        Phone.type(report, R.id.bug_report_input, "The video froze");
        Phone.click(report, R.id.submit_report);
        assertTrue(report.findViewById(R.id.bug_report_input).isEnabled());
        assertFalse(report.findViewById(R.id.progressbar).isShown());
        assertFalse(backend.calls().contains("/api/feedback.php"));
    }

    @Test
    public void theReportsAnswerAndTheVideoListOutliveARecreatedScreen() throws Exception {
        // The answer fragment is shown on a plain host activity, so recreating the host tests the
        // fragment alone, with its message and success image kept.
        org.robolectric.android.controller.ActivityController<android.support.v4.app.FragmentActivity> host =
                org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup();
        com.melsara.ui.fragment.EMTVFeedBackResponseFragment answer = new com.melsara.ui.fragment.EMTVFeedBackResponseFragment();
        answer.setMessage("Thanks", true);
        answer.show(host.get().getSupportFragmentManager(), "answer");
        Phone.idle();
        host.recreate();
        View shown = host.get().getSupportFragmentManager().findFragmentByTag("answer").getView();
        assertEquals("Thanks", Phone.text(shown, R.id.tv_message));
        assertTrue(shown.findViewById(R.id.success_image_view).isShown());

        EMTVHomeActivity first = Phone.home("bob@example.com", "secret1");
        // A second home screen is built from the first one's intent so that its controller can
        // recreate it.
        org.robolectric.android.controller.ActivityController<EMTVHomeActivity> home =
                org.robolectric.Robolectric.buildActivity(EMTVHomeActivity.class, first.getIntent()).setup();
        // The wait ends once three categories exist and the third has its videos.
        Phone.waitFor("the playlists", () -> home.get().getCategories().size() == 3 && home.get().getCategories().get(2).getEmtvVideos() != null);
        videoList(home.get(), "Sports", 0);
        // the retained video list lets go of its receiver at each recreation, and takes it again
        home.recreate();
        home.recreate();
        Phone.idle();
        // Two recreations in a row, with the video list open, must leave the activity running.
        assertFalse(home.get().isFinishing());
    }

    @Test
    public void backClosesTheDrawerPopsScreensAndTwiceOnHomeExits() throws Exception {
        EMTVHomeActivity home = Phone.home("bob@example.com", "secret1");
        // Opening the drawer first makes closing it the job of the next back press.
        menu(home);
        home.onBackPressed();
        Phone.idle();
        // the open drawer took the press: it starts closing, and nothing else happens
        assertNull(ShadowToast.getLatestToast());
        assertFalse(home.isFinishing());

        choose(home, "News");
        home.onBackPressed();
        Phone.idle();
        // Back pops each opened fragment, so its tag no longer finds it.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("News"));
        choose(home, "Report a Bug");
        home.onBackPressed();
        Phone.idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("Report a Bug"));

        // On the home screen itself, the first press only shows the toast. The second press, with
        // no looper time in between, finishes the activity.
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aConnectivityBroadcastRunsTheProxyCheck() throws Exception {
        EMTVHomeActivity home = Phone.home("bob@example.com", "secret1");
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        proxyCheck(home, change);
        // Without a proxy the check answers and no alert shows.
        assertNull(Phone.dialogMessage());

        // With the intercepting proxy in place, the same broadcast brings up the proxy message.
        Phone.useProxy(backend);
        proxyCheck(home, change);
        assertEquals(home.getString(R.string.proxy_msg_before_click), Phone.dialogMessage());
        android.app.Dialog alert = Phone.latestDialog();
        proxyCheck(home, change);
        // A third broadcast while the alert is up leaves that same dialog as the latest, so no
        // second alert is opened.
        assertEquals(alert, Phone.latestDialog());
    }

    /** Sends the broadcast and lets the proxy check it starts come back. */
    private void proxyCheck(EMTVHomeActivity home, Intent change) throws Exception {
        final int before = backend.calls().size();
        home.sendBroadcast(change);
        // Only calls made after the broadcast count, and the wait ends when the proxy check
        // reaches the backend. quiet then lets its answer reach the screen.
        Phone.waitFor("the proxy check", () -> backend.calls().subList(before, backend.calls().size()).contains("/api/user.php checkProxy"));
        Phone.quiet();
    }
}

/*
 * Robolectric tests drive the rewards-linking screens through the Phone helper against the
 * BackendServer stub, then check the dialogs, intent extras and backend calls that result.
 * signedUp registers through the sign-up activity and returns once the link fragment is showing.
 * fragmentView finds fragments by tag, and pick opens the platform picker and taps a row once all
 * three stub publishers have loaded. The last test skips the screens and feeds JSON straight into
 * EMTVPublisher. That parsing writes onto the static user held by EMTVUser, so this test sets that
 * user first.
 */
package com.melsara;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melsara.model.EMTVPublisher;
import com.melsara.model.EMTVPublisherData;
import com.melsara.model.EMTVUser;
import com.melsara.ui.activity.EMTVHomeActivity;
import com.melsara.ui.activity.EMTVLoginSignUpActivity;
import com.melsara.ui.activity.EMTVRewardAccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Linking a rewards account after sign-up or from home, and finding a rewards platform to join. */
@RunWith(RobolectricTestRunner.class)
public class RewardsJobsTest {

    /**
     * Stub server from Phone.backend(), taken again before each test; tests read its calls() log
     * and switch its failures on and off with failWith.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test reads calls and sets failures on whatever stub
        // Phone.backend() returns at that point.
        backend = Phone.backend();
    }

    /** Signs up through the app and returns the screen, showing EMTVLinkActFragment. */
    private static EMTVLoginSignUpActivity signedUp() throws Exception {
        // Launched with isLogin=false. The method returns only after the fragment tagged
        // EMTVLinkActFragment exists, so callers can look it up by tag straight away.
        final EMTVLoginSignUpActivity signUp = Phone.launch(EMTVLoginSignUpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EMTVLoginSignUpActivity.class).putExtra("isLogin", false));
        View root = signUp.getWindow().getDecorView();
        Phone.type(root, R.id.input_email, "ann@example.com");
        Phone.type(root, R.id.input_password, "secret1");
        Phone.click(root, R.id.btn_sign_up);
        // Without this wait, fragmentView would get null from findFragmentByTag and throw a
        // NullPointerException.
        Phone.waitFor("the link account screen", () -> Phone.fragments(signUp).contains("EMTVLinkActFragment"));
        return signUp;
    }

    /**
     * Returns the root view of the fragment with this tag. A missing tag throws
     * NullPointerException, and a fragment with no view yet gives null.
     */
    private static View fragmentView(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Opens the platform picker from the link screen and picks the publisher at the given row. */
    private static void pick(FragmentActivity activity, View link, int row) throws Exception {
        // The picker opens as its own fragment, tagged EMTVPlatformPickerFragment, in the same
        // activity.
        Phone.click(link, R.id.layout_platform_picker);
        final RecyclerView list = fragmentView(activity, "EMTVPlatformPickerFragment").findViewById(R.id.recycle_view);
        // Waits until the adapter holds exactly the three publishers the stub serves. Clicking
        // earlier could reach no row, so tests only pass rows 0 to 2.
        Phone.waitFor("the platforms", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Taps the R.id.layout_container view inside the given row, which is the part of a picker
        // row that takes the click.
        HomeJobsTest.clickRow(list, row, R.id.layout_container);
    }

    @Test
    public void skipOpensHome() throws Exception {
        EMTVLoginSignUpActivity signUp = signedUp();
        // Skip leaves the link screen without linking anything.
        Phone.click(fragmentView(signUp, "EMTVLinkActFragment"), R.id.tv_view_skip);
        // Phone.started gives the intent the app started for the home activity; its component must
        // name that class.
        assertEquals(EMTVHomeActivity.class.getName(), Phone.started(EMTVHomeActivity.class).getComponent().getClassName());
        // Sign-up finishes itself, so back from home does not return to it.
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void linkingAPlatformOpensHomeWithIt() throws Exception {
        EMTVLoginSignUpActivity signUp = signedUp();
        // The first link button swaps in EMTVLinkRewardsPlatformFragment, which holds the picker
        // and the username field.
        Phone.click(fragmentView(signUp, "EMTVLinkActFragment"), R.id.btn_link_account);
        View link = fragmentView(signUp, "EMTVLinkRewardsPlatformFragment");

        // With no platform chosen, the button only shows the choose-platform error.
        Phone.click(link, R.id.btn_link_account);
        assertTrue(link.findViewById(R.id.tv_error_choose_platform).isShown());
        // no request went out, so back and the button stay free
        assertFalse((Boolean) fieldOf(signUp.getSupportFragmentManager().findFragmentByTag("EMTVLinkRewardsPlatformFragment"), "inProgress"));

        // Row 1 is the second stub publisher. Picking it sets the label and tool tip, clears the
        // error and shows the username field.
        pick(signUp, link, 1);
        assertEquals("CashBack Club", Phone.text(link, R.id.choose_platform));
        assertEquals("Use the member ID from your CashBack Club welcome mail.", Phone.text(link, R.id.tv_tool_tip));
        assertFalse(link.findViewById(R.id.tv_error_choose_platform).isShown());
        assertTrue(link.findViewById(R.id.edit_text_username_id).isShown());

        // An empty username sets the enter_user_name error on the TextInputLayout, and the calls
        // log shows no link request.
        Phone.click(link, R.id.btn_link_account);
        assertEquals(signUp.getString(R.string.enter_user_name),
                String.valueOf(((TextInputLayout) link.findViewById(R.id.input_layout_username_id)).getError()));
        assertFalse(backend.calls().contains("/api/link_account.php"));

        // With a username the request goes out, and success is reported in a dialog that must be
        // dismissed before home starts.
        Phone.type(link, R.id.edit_text_username_id, "ann.k");
        Phone.click(link, R.id.btn_link_account);
        Phone.waitFor("the answer", () -> Phone.dialogMessage() != null);
        assertEquals("CashBack Club has been linked to your account", Phone.dialogMessage());
        Phone.dismissDialog();

        // defaultPub is the picked publisher's id: row 1 gives "2", just as row 2 gives "3" in the
        // next test.
        Intent homeIntent = Phone.started(EMTVHomeActivity.class);
        assertEquals("2", homeIntent.getStringExtra("defaultPub"));
        // Launching home with that same intent shows the linked publisher's name in
        // tv_earn_with_option.
        final EMTVHomeActivity home = Phone.launch(EMTVHomeActivity.class, homeIntent);
        Phone.waitFor("the linked publisher", () -> Phone.text(home.getWindow().getDecorView(), R.id.tv_earn_with_option).equals("CashBack Club"));
    }

    @Test
    public void linkNewAccountFromHomeShowsAFailedLinkAndLinksAnother() throws Exception {
        Phone.user("bob@example.com", "secret1", "1");
        EMTVHomeActivity home = Phone.home("bob@example.com", "secret1");
        // choose opens the Link New Account navigation item, whose fragment carries that label as
        // its tag. Inside home, the fragment's own toolbar stays hidden.
        HomeJobsTest.choose(home, "Link New Account");
        View link = fragmentView(home, "Link New Account");
        assertFalse(link.findViewById(R.id.toolbar).isShown());

        // the picker closed before its failed fetch answers
        Phone.quiet();
        // Every request answers 500 from here until failWith(0) below.
        backend.failWith(500);
        // performClick is used instead of Phone.click so the looper is not drained. The loop runs
        // main-looper tasks one at a time until the picker has a view, leaving the failing fetch
        // unanswered.
        assertTrue(link.findViewById(R.id.layout_platform_picker).performClick());
        android.support.v4.app.DialogFragment picker = null;
        while (picker == null || picker.getView() == null) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            picker = (android.support.v4.app.DialogFragment) home.getSupportFragmentManager().findFragmentByTag("EMTVPlatformPickerFragment");
        }
        // Dismissing the picker and running pending transactions removes it before its failed
        // fetch reports back. The test goes on only if that late answer leaves the link screen
        // working.
        picker.dismiss();
        home.getSupportFragmentManager().executePendingTransactions();
        Phone.quiet();
        // failWith(0) brings back normal answers, so the next pick can load its three publishers.
        backend.failWith(0);

        // For this user the stub treats row 0 as already linked. It replies with the
        // already-linked message, and the username field is cleared afterwards.
        pick(home, link, 0);
        Phone.type(link, R.id.edit_text_username_id, "bob.again");
        Phone.click(link, R.id.btn_link_account);
        Phone.waitFor("the answer", () -> Phone.dialogMessage() != null);
        assertEquals("This platform is already linked to your account", Phone.dialogMessage());
        Phone.dismissDialog();
        assertEquals("", Phone.text(link, R.id.edit_text_username_id));

        // neither a lost network nor a failing server leaves the screen busy
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) home.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline check.
        android.net.NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network the click starts no request and the field stays enabled. With the
        // network back, a 500 shows request_failed and also leaves the field enabled.
        shadowOf(network).setActiveNetworkInfo(null);
        Phone.type(link, R.id.edit_text_username_id, "bob.again");
        Phone.click(link, R.id.btn_link_account);
        assertTrue(link.findViewById(R.id.edit_text_username_id).isEnabled());
        shadowOf(network).setActiveNetworkInfo(connected);
        backend.failWith(500);
        Phone.click(link, R.id.btn_link_account);
        Phone.waitFor("the failure", () -> Phone.dialogMessage() != null);
        assertEquals(home.getString(R.string.request_failed), Phone.dialogMessage());
        Phone.dismissDialog();
        assertTrue(link.findViewById(R.id.edit_text_username_id).isEnabled());
        backend.failWith(0);

        // Row 2 links successfully and home gets its id, "3", as defaultPub.
        pick(home, link, 2);
        Phone.type(link, R.id.edit_text_username_id, "bob.gifts");
        Phone.click(link, R.id.btn_link_account);
        Phone.waitFor("the answer", () -> "GiftBox has been linked to your account".equals(Phone.dialogMessage()));
        Phone.dismissDialog();
        assertEquals("3", Phone.started(EMTVHomeActivity.class).getStringExtra("defaultPub"));
    }

    @Test
    public void needARewardAccountOpensThePartnersSite() throws Exception {
        // with nobody logged in no fetch starts, and the progress ends
        EMTVRewardAccountActivity alone = Phone.launch(EMTVRewardAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EMTVRewardAccountActivity.class));
        // Launched with nobody logged in, the activity starts no fetch and hides its progress bar.
        assertFalse(alone.findViewById(R.id.progressbar).isShown());

        Phone.user("bob@example.com", "secret1");
        EMTVHomeActivity home = Phone.home("bob@example.com", "secret1");
        HomeJobsTest.choose(home, "Link New Account");
        // no platform picked yet: the text opens the partner list
        Phone.click(fragmentView(home, "Link New Account"), R.id.tv_need_reward_account);
        // Phone.follow launches the activity that home just started, here the reward account
        // screen.
        final EMTVRewardAccountActivity activity = Phone.follow(home);
        // Its first fragment holds the partner list.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        final RecyclerView partners = fragment.getView().findViewById(R.id.recycle_view);
        Phone.waitFor("the partners", () -> partners.getAdapter() != null && partners.getAdapter().getItemCount() == 3);
        assertFalse(activity.findViewById(R.id.progressbar).isShown());

        // Sign-up without a chosen partner shows select_one_partner on screen and starts no
        // activity.
        Phone.click(fragment.getView(), R.id.btn_sign_up);
        assertTrue(Phone.screen(fragment.getView()).contains(activity.getString(R.string.select_one_partner)));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Partner rows take clicks on R.id.home_screen_layout_container, unlike picker rows. Row 2
        // then opens its sign-up page as an ACTION_VIEW intent.
        HomeJobsTest.clickRow(partners, 2, R.id.home_screen_layout_container);
        Phone.click(fragment.getView(), R.id.btn_sign_up);
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://rewards-app.example/giftbox/signup", site.getDataString());
    }

    @Test
    public void theTwinLinkScreenAndItsPopupPickerInflateAndWorkTogether() throws Exception {
        Phone.user("bob@example.com", "secret1", "1");
        EMTVHomeActivity home = Phone.home("bob@example.com", "secret1");
        // The home-link fragment is placed by hand under the tag "twin", and its private
        // publishers list is read by reflection until the stub's three entries arrive.
        final com.melsara.ui.fragment.EMTVHomeLinkActFragment twin = new com.melsara.ui.fragment.EMTVHomeLinkActFragment();
        home.selectNavigation(twin, "twin", true);
        Phone.idle();
        Phone.waitFor("the publishers", () -> ((List<?>) fieldOf(twin, "publishers")).size() == 3);

        // The picker is wired by hand: it gets the twin's publisher list and has the twin as its
        // target fragment with request code 1, so a row tap reaches the twin.
        com.melsara.ui.fragment.EMTVPlatformPickerFragment picker = new com.melsara.ui.fragment.EMTVPlatformPickerFragment();
        picker.setPublishers(fieldOf(twin, "publishers"));
        picker.setTargetFragment(twin, 1);
        picker.show(home.getSupportFragmentManager(), "picker");
        Phone.idle();
        RecyclerView rows = picker.getView().findViewById(R.id.recycle_view);
        // Tapping the name in row 1 sets the twin's platform label and shows tv_find_user_name.
        HomeJobsTest.clickRow(rows, 1, R.id.tv_publisher_name);
        assertEquals("CashBack Club", Phone.text(twin.getView(), R.id.choose_platform));
        assertTrue(twin.getView().findViewById(R.id.tv_find_user_name).isShown());

        // a failing server ends the spinner with an error
        Phone.type(twin.getView(), R.id.edit_text_username_id, "bob.cash");
        // A 500 on the link request must end with the request_failed dialog, a hidden progress bar
        // and an enabled username field.
        backend.failWith(500);
        Phone.click(twin.getView(), R.id.btn_link_account);
        Phone.waitFor("the failure", () -> Phone.dialogMessage() != null);
        assertEquals(home.getString(R.string.request_failed), Phone.dialogMessage());
        assertFalse(twin.getView().findViewById(R.id.progressbar).isShown());
        assertTrue(twin.getView().findViewById(R.id.edit_text_username_id).isEnabled());
    }

    /**
     * Reads a private field through Phone.field and turns any exception into an AssertionError, so
     * the call works inside waitFor lambdas. The result is cast to whatever type the caller
     * expects.
     */
    private static <T> T fieldOf(Object owner, String name) {
        try {
            return Phone.field(owner, name);
        } catch (Exception error) {
            throw new AssertionError(error);
        }
    }

    /**
     * Builds an EMTVPublisher and passes it a canned successful response wrapping the given JSON.
     */
    private static EMTVPublisher publishers(String json) {
        EMTVPublisher publisher = new EMTVPublisher();
        publisher.processResponse(Phone.ok(json));
        return publisher;
    }

    @Test
    public void publishersAreSelectedByTheDefaultAndLinkedByTheLinkedList() {
        // Parsing writes the default publisher onto this static user, so the user exists before
        // the first parse. Its default publisher starts as null.
        EMTVUser.setUser(new EMTVUser("bob@example.com", "success", "100", "100", null));
        String data = "\"data\":[{\"id\":\"1\",\"pubname\":\"A\"},{\"id\":\"2\",\"pubname\":\"B\"},{\"id\":\"3\",\"pubname\":\"C\"}]";

        // An empty linked list, plus default_publisher_id sent as an empty array, leaves the
        // default publisher null while all three publishers still load.
        EMTVPublisher none = publishers("{\"s_status\":\"success\"," + data + ",\"linked_publisher_list\":[],\"default_publisher_id\":[]}");
        assertEquals("success", none.getStatus());
        assertEquals(3, none.getData().size());
        assertNull(EMTVUser.getUser().getDefaultPublisher());

        // Linked ids 1 and 3 mark rows 0 and 2 as linked. default_pub "3" makes only row 2
        // selected and becomes the user's default publisher.
        EMTVPublisher linked = publishers("{\"s_status\":\"success\"," + data + ",\"linked_publisher_list\":[{\"id\":\"1\"},{\"id\":\"3\"}],"
                + "\"default_publisher_id\":{\"default_pub\":\"3\",\"user_id\":\"100\"}}");
        List<EMTVPublisherData> publishers = linked.getData();
        assertEquals("3", EMTVUser.getUser().getDefaultPublisher().getDefault_pub());
        assertEquals(List.of(true, false, true), List.of(publishers.get(0).isLinked(), publishers.get(1).isLinked(), publishers.get(2).isLinked()));
        assertEquals(List.of(false, false, true), List.of(publishers.get(0).isSelected(), publishers.get(1).isSelected(), publishers.get(2).isSelected()));
        assertEquals(2, linked.getLinkedPublishers().size());
    }
}

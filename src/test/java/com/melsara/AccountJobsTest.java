/*
 * Robolectric tests drive the login and sign-up screens through their views. They check both what
 * the user sees and the exact requests a fake backend received. Each test gets a fresh
 * BackendServer from Phone.backend() in setUp, and tearDown calls Phone.noProxy() after every
 * test, including those that call Phone.useProxy. The private helpers open the account screen
 * directly, get a screen's decor view, read a TextInputLayout's error and type into the email and
 * password fields. Asynchronous outcomes are awaited with Phone.waitFor on a described condition
 * before anything is asserted.
 */
package com.melsara;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.melsara.Utils.AppPref;
import com.melsara.ui.activity.EMTVHomeActivity;
import com.melsara.ui.activity.EMTVLoginSignUpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sign up, log in, auto-login and forgot password, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Fresh for each test. calls() lists each request as path plus action, such as "/api/user.php
     * signup", and the tests compare it exactly.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Phone.backend();
    }

    @After
    public void tearDown() {
        Phone.noProxy();
    }

    /**
     * The isLogin extra picks the form: true shows login with btn_login, false shows sign-up with
     * btn_sign_up.
     */
    private static EMTVLoginSignUpActivity accountScreen(boolean isLogin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EMTVLoginSignUpActivity.class).putExtra("isLogin", isLogin);
        return Phone.launch(EMTVLoginSignUpActivity.class, intent);
    }

    private static View root(FragmentActivity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Returns the error text the screen set on the TextInputLayout, or null when it set none.
     */
    private static CharSequence error(View root, int layoutId) {
        return ((TextInputLayout) root.findViewById(layoutId)).getError();
    }

    private static void fill(View root, String email, String password) {
        Phone.type(root, R.id.input_email, email);
        Phone.type(root, R.id.input_password, password);
    }

    @Test
    public void signUpOpensTheLinkAccountScreen() throws Exception {
        FragmentActivity main = Phone.startApp();
        Phone.click(root(main), R.id.sign_up_button);
        EMTVLoginSignUpActivity signUp = Phone.follow(main);
        fill(root(signUp), "ann@example.com", "secret1");
        Phone.click(root(signUp), R.id.btn_sign_up);

        // Sign-up first checks for a proxy, then loads settings, then signs up, in that order. The
        // whole list is compared, so an extra or reordered call fails the test.
        Phone.waitFor("the link account screen", () -> Phone.fragments(signUp).contains("EMTVLinkActFragment"));
        assertEquals(List.of("/api/user.php checkProxy", "/v1/settings.json", "/api/user.php signup"), backend.calls());
        // After sign-up the stored login value holds the email.
        assertTrue(AppPref.getInstance(signUp).getValue("login").contains("ann@example.com"));
    }

    @Test
    public void signUpWithATakenEmailShowsTheServersError() throws Exception {
        // The backend already knows this email, so the sign-up reply carries the server's own
        // message, which the dialog shows unchanged.
        Phone.user("ann@example.com", "secret1");
        EMTVLoginSignUpActivity signUp = accountScreen(false);
        fill(root(signUp), "ann@example.com", "other12");
        Phone.click(root(signUp), R.id.btn_sign_up);

        Phone.waitFor("the error", () -> Phone.dialogMessage() != null);
        assertEquals("This email is already registered", Phone.dialogMessage());
        // Once the error is shown, the form is enabled again so the user can correct it.
        assertTrue(root(signUp).findViewById(R.id.input_email).isEnabled());
    }

    @Test
    public void fieldChecksShowTheirErrorAndSendNothing() throws Exception {
        for (boolean isLogin : new boolean[]{false, true}) {
            EMTVLoginSignUpActivity screen = accountScreen(isLogin);
            View root = root(screen);
            int button = isLogin ? R.id.btn_login : R.id.btn_sign_up;
            // Each row holds the email, the password, the expected email error and the expected
            // password error. Only one of the two errors is set, and only that layout is checked.
            String[][] cases = {
                    {"", "secret1", "Please enter your email address", null},
                    {"ann@", "secret1", "Please enter a valid email address", null},
                    {"ann@example.com", "", null, "Please enter your password"},
                    {"ann@example.com", "abc", null, "Password must be at least 6 characters"}};
            for (String[] check : cases) {
                fill(root, check[0], check[1]);
                Phone.click(root, button);
                if (check[2] != null) {
                    // String.valueOf turns a missing error into "null", so the assertion fails
                    // cleanly instead of throwing.
                    assertEquals(check[2], String.valueOf(error(root, R.id.input_layout_email)));
                } else {
                    assertEquals(check[3], String.valueOf(error(root, R.id.input_layout_password)));
                }
            }
        }
        // Checked after all eight attempts on both forms: a failed field check sends nothing, not
        // even the proxy check.
        assertEquals(Collections.emptyList(), backend.calls());
    }

    @Test
    public void logInStoresTheLoginAndOpensHomeWithTheDefaultPublisher() throws Exception {
        // The third argument, "2", must come back as the defaultPub extra of the home intent.
        Phone.user("bob@example.com", "secret1", "2");
        FragmentActivity main = Phone.startApp();
        Phone.click(root(main), R.id.toolbar_login);
        EMTVLoginSignUpActivity login = Phone.follow(main);
        fill(root(login), "bob@example.com", "secret1");
        Phone.click(root(login), R.id.btn_login);

        // Phone.started gives the intent the screen launched for EMTVHomeActivity.
        Intent home = Phone.started(EMTVHomeActivity.class);
        assertEquals("2", home.getStringExtra("defaultPub"));
        assertTrue(AppPref.getInstance(login).getValue("login").contains("bob@example.com"));
        // The login screen finishes itself once home has been started.
        assertTrue(login.isFinishing());
    }

    @Test
    public void aStoredLoginLogsInByItself() throws Exception {
        Phone.user("bob@example.com", "secret1");
        // With a login already stored, starting the app alone reaches the login screen and logs
        // in, with no taps.
        Phone.storeLogin("bob@example.com", "secret1");
        FragmentActivity main = Phone.startApp();
        EMTVLoginSignUpActivity login = Phone.follow(main);

        Phone.started(EMTVHomeActivity.class);
        // The stored email is also written into the email field.
        assertEquals("bob@example.com", Phone.text(root(login), R.id.input_email));
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndClearsTheStoredLogin() throws Exception {
        Phone.user("bob@example.com", "secret1");
        // The stored password differs from the one the backend knows, so the automatic login fails
        // without any typing.
        Phone.storeLogin("bob@example.com", "wrong12");
        EMTVLoginSignUpActivity login = accountScreen(true);

        Phone.waitFor("the error", () -> Phone.dialogMessage() != null);
        assertEquals("Invalid email or password", Phone.dialogMessage());
        Phone.dismissDialog();
        // Dismissing the dialog leaves the stored login as the empty string, and the screen stays
        // open for a manual retry.
        assertEquals("", AppPref.getInstance(login).getValue("login"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aProxyShowsTheProxyMessage() throws Exception {
        Phone.user("bob@example.com", "secret1");
        // With a proxy in place the screen stops at the proxy check, and loginAccount is never
        // sent.
        Phone.useProxy(backend);
        EMTVLoginSignUpActivity login = accountScreen(true);
        fill(root(login), "bob@example.com", "secret1");
        Phone.click(root(login), R.id.btn_login);

        Phone.waitFor("the proxy message", () -> Phone.dialogMessage() != null);
        assertEquals(login.getString(R.string.proxy_msg), Phone.dialogMessage());
        assertFalse(backend.calls().contains("/api/user.php loginAccount"));
    }

    @Test
    public void forgotPasswordSendsTheMailAndReturnsToLoginWithTheEmail() throws Exception {
        // Seeding the encoded form means the lookup succeeds only if the app encodes the plus sign
        // before sending.
        Phone.user("bob%2B1@example.com", "secret1"); // bob+1@example.com, form-encoded
        EMTVLoginSignUpActivity login = accountScreen(true);
        Phone.type(root(login), R.id.input_email, "bob+1@example.com");
        Phone.click(root(login), R.id.tv_forgot_password);
        // Forgot password opens a fragment in the same activity and keeps the typed email in the
        // field.
        assertTrue(Phone.fragments(login).contains("EMTVForgotPasswordFragment"));
        assertEquals("bob+1@example.com", Phone.text(root(login), R.id.input_email));
        Phone.click(root(login), R.id.btn_send_email);

        Phone.waitFor("the mail sent screen", () -> Phone.fragments(login).contains("EMTVSendMailSuccessFragment"));
        // After the mail is sent, a new login screen is started with isLogin true and the email,
        // ready for the user to log in.
        Intent next = Phone.started(EMTVLoginSignUpActivity.class);
        assertTrue(next.getBooleanExtra("isLogin", false));
        assertEquals("bob+1@example.com", next.getStringExtra("email"));
    }

    @Test
    public void forgotPasswordForAnUnknownEmailShowsTheServersError() throws Exception {
        // No user is seeded, so the backend does not know this email.
        EMTVLoginSignUpActivity login = accountScreen(true);
        Phone.type(root(login), R.id.input_email, "nobody@example.com");
        Phone.click(root(login), R.id.tv_forgot_password);
        Phone.click(root(login), R.id.btn_send_email);

        Phone.waitFor("the error", () -> Phone.dialogMessage() != null);
        assertEquals("This email is not registered", Phone.dialogMessage());
    }

    @Test
    public void anUnavailableServerShowsTheTimeoutAndGivesTheControlsBack() throws Exception {
        // 503, 504 and 408 all count as a timeout. Each round opens a fresh screen and dismisses
        // its dialog, so the next round's waitFor sees only its own dialog.
        for (int status : new int[]{503, 504, 408}) {
            backend.failWith(status);
            EMTVLoginSignUpActivity login = accountScreen(true);
            fill(root(login), "bob@example.com", "secret1");
            Phone.click(root(login), R.id.btn_login);

            Phone.waitFor("the timeout message", () -> Phone.dialogMessage() != null);
            assertEquals(login.getString(R.string.request_time_out), Phone.dialogMessage());
            // Whatever the status, the form is enabled again and the progress bar hidden.
            assertTrue(root(login).findViewById(R.id.input_email).isEnabled());
            assertFalse(root(login).findViewById(R.id.progressbar).isShown());
            Phone.dismissDialog();
        }

        // any other failing status: the request failed, and the controls come back
        backend.failWith(500);
        // 500 is checked on both forms here, and then on forgot password, which sends its own
        // request.
        for (boolean isLogin : new boolean[]{true, false}) {
            EMTVLoginSignUpActivity screen = accountScreen(isLogin);
            fill(root(screen), "bob@example.com", "secret1");
            Phone.click(root(screen), isLogin ? R.id.btn_login : R.id.btn_sign_up);
            Phone.waitFor("the failure", () -> Phone.dialogMessage() != null);
            assertEquals(screen.getString(R.string.request_failed), Phone.dialogMessage());
            assertTrue(root(screen).findViewById(R.id.input_email).isEnabled());
            assertFalse(root(screen).findViewById(R.id.progressbar).isShown());
            // The private inProgress flag is read by reflection, because the visible controls
            // alone would not show it staying set.
            assertFalse((Boolean) Phone.field(screen, "inProgress"));
            Phone.dismissDialog();
        }
        EMTVLoginSignUpActivity login = accountScreen(true);
        Phone.type(root(login), R.id.input_email, "bob@example.com");
        Phone.click(root(login), R.id.tv_forgot_password);
        Phone.click(root(login), R.id.btn_send_email);
        Phone.waitFor("the failure", () -> Phone.dialogMessage() != null);
        assertEquals(login.getString(R.string.request_failed), Phone.dialogMessage());
        // Forgot password shows the same failure text and also leaves inProgress false.
        assertFalse((Boolean) Phone.field(login, "inProgress"));
    }
}

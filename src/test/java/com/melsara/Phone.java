/*
 * Test helpers that run the app under Robolectric as a user and the system would. A test begins
 * with backend, which drains calls left by the last test, resets the backend and clears the app's
 * static state. It then creates users over HTTP with user and enters the app with startApp or
 * home. These launch activities, follow the ones the app starts and answer permission requests.
 * Background calls run on AsyncTask's pool while the main looper runs only when a helper idles it,
 * so idle, advance, waitFor and quiet are what let answers reach the screen.
 */
package com.melsara;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric as a phone would: starts activities, follows the ones the app
 * starts, answers permission requests with Allow, lets the main looper and background calls run.
 */
public final class Phone {

    private Phone() {
    }

    /**
     * The backend stand-in, started once and emptied for each test. The app's static state, which
     * outlives one test's application, is cleared too, as a fresh process would have it.
     */
    public static BackendServer backend() throws Exception {
        // Settling comes first, so answers to an earlier test's calls cannot reach the cleared
        // state or the emptied call log.
        settle();
        BackendServer backend = BackendServer.start();
        backend.reset();
        // Each field is set by name through reflection, so renaming one in the app makes this
        // reset throw NoSuchFieldException.
        setStatic(com.melsara.Utils.AppPref.class, "pref", null);
        setStatic(com.melsara.model.EMTVConfigurationSetting.class, "configurationSetting", null);
        com.melsara.model.EMTVUser.setUser(null);
        com.melsara.model.EMTVCategory.currentIndex = 0;
        return backend;
    }

    /** Lets the calls that an earlier test left running finish, so their answers do not reach this one. */
    private static void settle() throws InterruptedException {
        try {
            // A stale answer may throw when it reaches an activity of an earlier test. That
            // exception is dropped because nothing in the new test depends on it.
            quiet();
        } catch (RuntimeException staleAnswer) {
            // an answer for an activity of an earlier test
        }
    }

    /** Waits until no call is under way, then lets the main looper handle the answers. */
    public static void quiet() throws InterruptedException {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // Polls every 10 ms for at most 1000 rounds, about ten seconds, then idles the looper
        // whether or not the pool has drained.
        for (int i = 0; i < 1000 && pool.getActiveCount() > 0; i++) {
            Thread.sleep(10);
        }
        idle();
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on the given type itself, not inherited
        // ones.
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        // The field is looked up on the owner's runtime class, so a field declared in a superclass
        // is not found.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** Starts the app from its launcher activity and goes past the splash to the next screen. */
    public static FragmentActivity startApp() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest, so the first activity is whichever one the
        // app declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = launch(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        // Three seconds of looper time let the splash delay pass, so the splash starts its next
        // activity before follow reads it.
        advance(Duration.ofSeconds(3));
        return follow(splash);
    }

    /**
     * The JVM's default proxy selector, captured when the class loads so that noProxy can restore
     * it.
     */
    private static final java.net.ProxySelector SYSTEM_PROXIES = java.net.ProxySelector.getDefault();

    /** From now on the device reaches the internet through an intercepting proxy. */
    public static void useProxy(BackendServer server) throws java.io.IOException {
        final backend.InterceptingProxy proxy = backend.InterceptingProxy.start(server);
        // Every URI is sent to the intercepting proxy, calls to the backend included, and a failed
        // connection is ignored.
        java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
            @Override
            public List<java.net.Proxy> select(java.net.URI uri) {
                return java.util.Collections.singletonList(proxy.proxy());
            }

            @Override
            public void connectFailed(java.net.URI uri, java.net.SocketAddress address, java.io.IOException error) {
            }
        });
    }

    public static void noProxy() {
        java.net.ProxySelector.setDefault(SYSTEM_PROXIES);
    }

    /** Posts a form to the backend stand-in, as a client other than the app would. */
    public static com.google.gson.JsonObject post(String url, String form) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The reply is read whole and parsed as a JSON object, so a reply that is not JSON throws.
        String reply = new String(BackendServer.readAll(connection.getInputStream()), java.nio.charset.StandardCharsets.UTF_8);
        return com.google.gson.JsonParser.parseString(reply).getAsJsonObject();
    }

    /** A user signed up, with the given publishers linked (user names "user" + id) and the first as default. */
    public static String user(String email, String password, String... linkedPublisherIds) throws Exception {
        // Signs up, then links each publisher id with user name "user" plus the id, then makes the
        // first id the default. With no ids the user has no default publisher. The id from the
        // signup reply is returned.
        String id = post("https://api.example/api/user.php?method=signup", "txtUserEmail=" + email + "&txtPassword=" + password)
                .get("user_id").getAsString();
        for (String publisherId : linkedPublisherIds) {
            post("https://rewards-api.example/api/link_account.php", "UserId=" + id + "&publsherPlatform=" + publisherId + "&pubUserName=user" + publisherId);
        }
        if (linkedPublisherIds.length > 0) {
            post("https://service.example/api/update_publisher.php", "pubId=" + linkedPublisherIds[0] + "&user_id=" + id);
        }
        return id;
    }

    /** Stores a login as the app's login screen does after a successful login. */
    public static void storeLogin(String email, String password) throws Exception {
        // The login is stored as a JSON string with username and password under the key login,
        // which the login screen reads for auto-login.
        com.melsara.Utils.AppPref.getInstance(RuntimeEnvironment.getApplication())
                .setValue("login", new org.json.JSONObject().put("username", email).put("password", password).toString());
    }

    /**
     * Logs the user in through the app's login screen (as auto-login does with a stored login) and
     * returns the home screen it opens, with its publishers and playlists loaded.
     */
    public static com.melsara.ui.activity.EMTVHomeActivity home(String email, String password) throws Exception {
        storeLogin(email, password);
        // The login screen, opened with isLogin true, logs in from the stored login and starts the
        // home activity, whose intent started picks up.
        Activity login = launch(com.melsara.ui.activity.EMTVLoginSignUpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.melsara.ui.activity.EMTVLoginSignUpActivity.class).putExtra("isLogin", true));
        Intent intent = started(com.melsara.ui.activity.EMTVHomeActivity.class);
        final com.melsara.ui.activity.EMTVHomeActivity home = launch(com.melsara.ui.activity.EMTVHomeActivity.class, intent);
        // The wait ends only when every category has a video list and there is at least one
        // category. An empty list keeps it waiting.
        waitFor("the playlists", () -> {
            for (com.melsara.model.EMTVCategory category : home.getCategories()) {
                if (category.getEmtvVideos() == null) {
                    return false;
                }
            }
            return !home.getCategories().isEmpty();
        });
        return home;
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        // setup runs the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        // An intent started through the application context is recorded on the application, so
        // that queue is tried when the activity's own queue is empty.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("no activity was started from " + from.getClass().getSimpleName());
        }
        T activity = launch((Class<T>) Class.forName(next.getComponent().getClassName()), next);
        // Permissions are answered right after launch, so the activity can go on as if the user
        // had allowed them.
        allowPermissions(activity);
        return activity;
    }

    /** Answers the activity's pending permission request with Allow. */
    public static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            // the system's permission screen is answered here, not started
            Intent top = shadowOf(activity).peekNextStartedActivity();
            // Taking the permission intent off the queue keeps a later follow from launching it as
            // the app's next screen.
            if (top != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(top.getAction())) {
                shadowOf(activity).getNextStartedActivity();
            }
            // Permissions are granted on the application first, so later checks pass. Then every
            // requested permission is reported to the activity as granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            idle();
        }
    }

    /** Waits until the app starts the given activity, and returns the intent it used. */
    public static Intent started(final Class<? extends Activity> activityClass) throws InterruptedException {
        final android.app.Application app = RuntimeEnvironment.getApplication();
        waitFor(activityClass.getSimpleName(), () -> {
            // Only the head of the application's queue is peeked. The wait ends when it names the
            // class, and that intent is then taken off the queue.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(activityClass.getName());
        });
        return shadowOf(app).getNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock of the main looper run on, firing its timers. */
    public static void advance(Duration duration) {
        // Advancing the looper clock fires the delayed messages that fall due within the duration.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper until the condition holds, while background calls answer. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Each round idles the looper, tests the condition and sleeps 10 ms, for up to 15 seconds
        // of wall time. The timeout message names what was awaited.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** A 200 reply with the given body. */
    public static com.global.rest.WebResponse ok(String body) {
        com.global.rest.WebResponse response = new com.global.rest.WebResponse();
        response.setStatusCode(200);
        response.setResponseString(body);
        return response;
    }

    /** Sends the request as the app does and waits until its listener would hear the outcome. */
    public static <T extends com.global.rest.WebRequest> T send(T request) throws InterruptedException {
        final boolean[] done = {false};
        // The manager set here only marks completion on post-execute, and the request is returned
        // for the test to read.
        request.setRequestManager(new com.global.rest.IWebRequest() {
            public void onWebRequestPreExecute(com.global.rest.WebRequest webRequest) {
            }

            public void onWebRequestProgress(com.global.rest.WebRequest webRequest, int progress) {
            }

            public void onWebRequestPostExecute(com.global.rest.WebRequest webRequest) {
                done[0] = true;
            }
        });
        request.execute(RuntimeEnvironment.getApplication());
        waitFor("the reply", () -> done[0]);
        return request;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        View view = root.findViewById(id);
        // performClick returns false when no click listener ran, which fails the test with the
        // view's resource name.
        if (!view.performClick()) {
            throw new AssertionError("nothing handled the click on " + view.getResources().getResourceEntryName(id));
        }
        idle();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the latest alert dialog, or null when none is showing. */
    public static String dialogMessage() {
        Dialog dialog = latestDialog();
        // A dismissed dialog, or one without the standard message view, gives null.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message != null ? message.getText().toString() : null;
    }

    public static void dismissDialog() {
        // Only a support AlertDialog is handled, by clicking its positive button.
        Dialog dialog = latestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static List<String> fragments(FragmentActivity activity) {
        List<String> names = new ArrayList<>();
        collect(activity.getSupportFragmentManager().getFragments(), names);
        return names;
    }

    private static void collect(List<Fragment> fragments, List<String> names) {
        for (Fragment fragment : fragments) {
            // Fragments that are not added are skipped along with their children. The rest are
            // listed depth-first, each parent before its children.
            if (fragment.isAdded()) {
                names.add(fragment.getClass().getSimpleName());
                collect(fragment.getChildFragmentManager().getFragments(), names);
            }
        }
    }

    /** What the screen shows: visible texts, with buttons, fields and tabs marked. */
    public static List<String> screen(View root) {
        List<String> lines = new ArrayList<>();
        describe(root, lines);
        return lines;
    }

    private static void describe(View view, List<String> lines) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A tab layout gives one line per tab, and its inner views are not read, so tab texts are
        // not listed twice.
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                lines.add("[tab] " + tabs.getTabAt(i).getText());
            }
            return;
        }
        // EditText and Button both extend TextView, so they are tested before the plain text case.
        // Empty plain texts are left out.
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            lines.add("[field] " + field.getHint() + ": " + field.getText());
        } else if (view instanceof Button) {
            lines.add("[button] " + ((Button) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            lines.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), lines);
            }
        }
    }
}

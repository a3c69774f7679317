/*
 * Checks on Robolectric how a WebRequest subclass treats a reply's status, against a BackendServer
 * that can be told to fail with a given status, how EMTVDeviceInfo picks the device address on
 * WiFi, and which id EMTVUser keeps from a reply. Phone sends requests and builds successful
 * replies from a body; a new backend is taken before each test.
 */
package com.melsara;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.global.rest.WebRequest;
import com.melsara.model.EMTVCheckProxy;
import com.melsara.model.EMTVDeviceInfo;
import com.melsara.model.EMTVUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the account jobs rest on: how a reply's status is handled, and which id a user gets. */
@RunWith(RobolectricTestRunner.class)
public class WebRequestRulesTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Phone.backend();
    }

    @Test
    public void onlyA200IsReadAnd503504408OrNoAnswerAreTimeouts() throws Exception {
        // A 200 keeps its response, and the body's status reads "success".
        EMTVCheckProxy ok = Phone.send(new EMTVCheckProxy());
        assertEquals(200, ok.getResponse().getStatusCode());
        assertEquals("success", ok.getStatus());
        assertFalse(ok.isTimeout());

        // 503, 504 and 408 are reported as timeouts, and no response is kept for them.
        for (int status : new int[]{503, 504, 408}) {
            backend.failWith(status);
            WebRequest request = Phone.send(new EMTVCheckProxy());
            assertTrue("status " + status, request.isTimeout());
            assertNull(request.getResponse());
        }
        // 404 and 500 also leave no response but are not timeouts, so a caller can tell them apart
        // from the statuses above.
        for (int status : new int[]{404, 500}) {
            backend.failWith(status);
            WebRequest request = Phone.send(new EMTVCheckProxy());
            assertFalse("status " + status, request.isTimeout());
            assertNull(request.getResponse());
        }
        backend.failWith(0);

        EMTVCheckProxy unanswered = new EMTVCheckProxy();
        // The reserved .example name does not resolve, so this request gets no answer at all, and
        // that must also be reported as a timeout.
        unanswered.setBaseUrl("https://service.example:9/api/user.php");
        assertTrue(Phone.send(unanswered).isTimeout());
    }

    @Test
    public void onWiFiTheDeviceInfoCarriesTheDevicesOwnAddress() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is written by reflection so the info reads as "WIFI" by name as well as by
        // type.
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo holds an IPv4 address as an int with the first octet in the lowest byte.
        dhcp.ipAddress = 0x0A01A8C0; // 192.168.1.10
        // The gateway is set to a different address so the assertion can tell the device's own
        // address from the gateway's.
        dhcp.gateway = 0x0101A8C0; // 192.168.1.1
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        // openConnection only creates the connection object; it does not contact the host.
        EMTVDeviceInfo device = new EMTVDeviceInfo(context, (HttpURLConnection) new URL("https://service.example/").openConnection());
        assertEquals("192.168.1.10", Phone.field(device, "deviceIp"));
    }

    private static EMTVUser parse(String json) {
        EMTVUser user = new EMTVUser();
        user.processResponse(Phone.ok(json));
        return user;
    }

    @Test
    public void theUsersIdFallsBackToUserIdAndTheDefaultPublishersUserId() {
        // "id" wins over "user_id" when both are present; "user_id" is used only when "id" is
        // missing.
        assertEquals("7", parse("{\"s_status\":\"success\",\"id\":\"7\",\"user_id\":\"8\"}").getId());
        assertEquals("8", parse("{\"s_status\":\"success\",\"user_id\":\"8\"}").getId());
        // A default publisher's "user_id" overrides the top-level "id", so 9 wins over 7.
        EMTVUser withDefault = parse("{\"s_status\":\"success\",\"id\":\"7\",\"default_publisher_id\":{\"default_pub\":\"2\",\"user_id\":\"9\"}}");
        assertEquals("9", withDefault.getId());
        assertEquals("2", withDefault.getDefaultPublisher().getDefault_pub());
        // Parsing also stores the user, so the static getUser afterwards returns a user equal to
        // this one.
        assertEquals(withDefault, EMTVUser.getUser());
    }
}

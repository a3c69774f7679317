package com.melsara;

import com.global.rest.WebRequest;
import com.melsara.model.EMTVCheckProxy;
import com.melsara.model.EMTVUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        EMTVCheckProxy ok = Phone.send(new EMTVCheckProxy());
        assertEquals(200, ok.getResponse().getStatusCode());
        assertEquals("success", ok.getStatus());
        assertFalse(ok.isTimeout());

        for (int status : new int[]{503, 504, 408}) {
            backend.failWith(status);
            WebRequest request = Phone.send(new EMTVCheckProxy());
            assertTrue("status " + status, request.isTimeout());
            assertNull(request.getResponse());
        }
        for (int status : new int[]{404, 500}) {
            backend.failWith(status);
            WebRequest request = Phone.send(new EMTVCheckProxy());
            assertFalse("status " + status, request.isTimeout());
            assertNull(request.getResponse());
        }
        backend.failWith(0);

        EMTVCheckProxy unanswered = new EMTVCheckProxy();
        unanswered.setBaseUrl("https://service.example:9/api/user.php");
        assertTrue(Phone.send(unanswered).isTimeout());
    }

    private static EMTVUser parse(String json) {
        EMTVUser user = new EMTVUser();
        user.processResponse(Phone.ok(json));
        return user;
    }

    @Test
    public void theUsersIdFallsBackToUserIdAndTheDefaultPublishersUserId() {
        assertEquals("7", parse("{\"s_status\":\"success\",\"id\":\"7\",\"user_id\":\"8\"}").getId());
        assertEquals("8", parse("{\"s_status\":\"success\",\"user_id\":\"8\"}").getId());
        EMTVUser withDefault = parse("{\"s_status\":\"success\",\"id\":\"7\",\"default_publisher_id\":{\"default_pub\":\"2\",\"user_id\":\"9\"}}");
        assertEquals("9", withDefault.getId());
        assertEquals("2", withDefault.getDefaultPublisher().getDefault_pub());
        assertEquals(withDefault, EMTVUser.getUser());
    }
}

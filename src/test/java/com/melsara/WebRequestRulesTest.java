package com.melsara;

import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.melsara.model.EMTVCheckProxy;
import com.melsara.model.EMTVUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    private static WebRequest send(WebRequest request) throws InterruptedException {
        final boolean[] done = {false};
        request.setRequestManager(new IWebRequest() {
            public void onWebRequestPreExecute(WebRequest webRequest) {
            }

            public void onWebRequestProgress(WebRequest webRequest, int progress) {
            }

            public void onWebRequestPostExecute(WebRequest webRequest) {
                done[0] = true;
            }
        });
        request.execute(RuntimeEnvironment.getApplication());
        Phone.waitFor("the reply", () -> done[0]);
        return request;
    }

    @Test
    public void onlyA200IsReadAnd503504408OrNoAnswerAreTimeouts() throws Exception {
        EMTVCheckProxy ok = (EMTVCheckProxy) send(new EMTVCheckProxy());
        assertEquals(200, ok.getResponse().getStatusCode());
        assertEquals("success", ok.getStatus());
        assertFalse(ok.isTimeout());

        for (int status : new int[]{503, 504, 408}) {
            backend.failWith(status);
            WebRequest request = send(new EMTVCheckProxy());
            assertTrue("status " + status, request.isTimeout());
            assertNull(request.getResponse());
        }
        for (int status : new int[]{404, 500}) {
            backend.failWith(status);
            WebRequest request = send(new EMTVCheckProxy());
            assertFalse("status " + status, request.isTimeout());
            assertNull(request.getResponse());
        }
        backend.failWith(0);

        EMTVCheckProxy unanswered = new EMTVCheckProxy();
        unanswered.setBaseUrl("https://service.example:9/api/user.php");
        assertTrue(send(unanswered).isTimeout());
    }

    private static EMTVUser parse(String json) {
        WebResponse response = new WebResponse();
        response.setStatusCode(200);
        response.setResponseString(json);
        EMTVUser user = new EMTVUser();
        user.processResponse(response);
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

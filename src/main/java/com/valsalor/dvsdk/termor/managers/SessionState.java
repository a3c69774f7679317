package com.valsalor.dvsdk.termor.managers;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each session key its own session number, the same number every time the key comes back.
 */
public class SessionState {
    private final Map<String, Integer> sessions = new HashMap<>();

    /**
     * Synchronized so that two threads with new keys cannot read the same size and get the same
     * number.
     */
    synchronized int startSession(String sessionKey) {
        Integer session = sessions.get(sessionKey);
        if (session == null) {
            // Numbers run from 1 in order of first appearance: keys a, b, a get 1, 2, 1.
            session = sessions.size() + 1;
            sessions.put(sessionKey, session);
        }
        return session;
    }
}

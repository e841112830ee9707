// Stand-in for Twitter Kit's SessionManager (a sign-in service, not rebuilt; Twitter Kit isn't
// served): the signed-in sessions by user id, held in memory, and the active one.
package com.twitter.sdk.android.core;

import java.util.HashMap;
import java.util.Map;

public class SessionManager<T> {
    private final Map<Long, T> sessions = new HashMap<>();
    private Long activeId;

    public Map<Long, T> getSessionMap() {
        return sessions;
    }

    public T getActiveSession() {
        return activeId == null ? null : sessions.get(activeId);
    }

    public void setActiveSession(long id, T session) {
        sessions.put(id, session);
        activeId = id;
    }

    public void clearActiveSession() {
        if (activeId != null) sessions.remove(activeId);
        activeId = null;
    }
}

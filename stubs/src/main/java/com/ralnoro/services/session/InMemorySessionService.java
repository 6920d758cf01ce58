// Stand-in for the remote session service, which cannot be had here: its live sessions are kept in
// memory, each under a unique id with its own attributes.
package com.ralnoro.services.session;

import com.ralnoro.services.user.UserContextInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class InMemorySessionService implements SessionServiceInterface {

	private final Map<String, Session> sessions = new ConcurrentHashMap<>();

	/**
	 * Opens a session and returns its unique id.
	 */
	public String createSession() {
		Session session = new Session(UUID.randomUUID().toString());
		sessions.put(session.id, session);
		return session.id;
	}

	public List<SummaryDataInterface> getSummaryData(UserContextInterface user) {
		return new ArrayList<SummaryDataInterface>(sessions.values());
	}

	public SessionContextInterface getSessionContext(String sessionId) {
		return sessions.get(sessionId);
	}

	public void destroySession(UserContextInterface user, String sessionId) {
		sessions.remove(sessionId);
	}

	private static class Session implements SessionContextInterface, SummaryDataInterface {
		private final String id;
		private final Map<String, Object> attributes = new ConcurrentHashMap<>();

		Session(String id) {
			this.id = id;
		}

		public Object getAttribute(String name) {
			return attributes.get(name);
		}

		public void setAttribute(String name, Object value) {
			attributes.put(name, value);
		}

		public String getSessionContextUniqueId() {
			return id;
		}
	}
}

/*
 * Checks that AppContextListenerUtil stores the local host name on a session and that
 * removeOldSessions removes only this host's sessions other than the current one. Each test works
 * against its own InMemorySessionService.
 */
package com.ralnoro.fsd.shared.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ralnoro.services.session.InMemorySessionService;
import com.ralnoro.services.session.SessionContextInterface;

import java.net.InetAddress;

import org.junit.Test;

public class AppContextListenerUtilTest {

	private final InMemorySessionService service = new InMemorySessionService();

	/**
	 * Creates a session and binds the given host name to it; null stands for a session with no
	 * host recorded.
	 */
	private String session(String hostName) {
		String id = service.createSession();
		AppContextListenerUtil.bindHostNameToSession(service.getSessionContext(id), hostName);
		return id;
	}

	@Test
	public void bindsThisHostNameToTheSession() throws Exception {
		SessionContextInterface context = service.getSessionContext(session(AppContextListenerUtil.getHostName()));
		assertEquals(InetAddress.getLocalHost().getHostName(), context.getAttribute("app.hostName"));
		// With a null host name, no "app.hostName" value should be readable afterwards.
		assertNull(service.getSessionContext(session(null)).getAttribute("app.hostName"));
	}

	@Test
	public void removesOnlyThisHostsOtherSessions() throws Exception {
		String hostName = AppContextListenerUtil.getHostName();
		String old1 = session(hostName);
		String old2 = session(hostName);
		String otherHost = session("other-host");
		String unbound = session(null);
		String current = session(hostName);

		// Null user context: InMemorySessionService ignores its user arguments.
		AppContextListenerUtil.removeOldSessions(current, hostName, service, null);
		// The cleanup runs on its own named thread, so the test joins it before checking; a thread
		// that has already ended is simply not listed.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("AppContextListenerCleanupThread")) {
				thread.join();
			}
		}

		assertNull(service.getSessionContext(old1));
		assertNull(service.getSessionContext(old2));
		assertNotNull(service.getSessionContext(otherHost));
		assertNotNull(service.getSessionContext(unbound));
		assertNotNull(service.getSessionContext(current));
	}
}

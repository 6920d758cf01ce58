/*
 * Tags sessions with the host name of the server that created them, and later removes sessions
 * carrying that tag. getHostName supplies the name, and bindHostNameToSession stores it under a
 * fixed session attribute. removeOldSessions starts a background thread that lists all sessions
 * through the session service. It destroys those tagged with the same host name, except the
 * current session. Both methods that take a host name do nothing when it is null, which is what
 * getHostName returns when the lookup fails.
 */
package com.ralnoro.fsd.shared.web.util;

import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.session.SummaryDataInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Utility functions for application context listeners.
 *
 */
public class AppContextListenerUtil {
	/**
	 * This attribute key is shared by binding and cleanup. Sessions without it are counted as
	 * non-app sessions and never removed.
	 */
	private static final String APP_HOST_NAME_SESSION_ATTR = "app.hostName";

	private static final String LOG_PREFIX = "AppContextListenerUtil: ";

	/**
	 * Get the host name for this application server.
	 */
	public static String getHostName() {
		try {
			InetAddress localHost = InetAddress.getLocalHost();
			return localHost.getHostName();
		} catch (Exception e) {
			System.out.print(LOG_PREFIX);
			System.out.println("Local host name could not be determined."
					+ " Sessions from this host will not be automatically destroyed. "
					+ e.toString());
			return null;
		}
	}

	/**
	 * Bind the given host name to the current session.
	 */
	public static void bindHostNameToSession(SessionContextInterface sessionContext,
			String hostName) {
		if (hostName == null) {
			return;
		}

		try {
			// A failure here is only printed, so the session stays untagged and later cleanups
			// skip it.
			sessionContext.setAttribute(APP_HOST_NAME_SESSION_ATTR, hostName);
		} catch (Exception e) {
			System.out.print(LOG_PREFIX);
			System.out.println("Error binding host name to session. " + e.toString());
		}
	}

	/**
	 * Remove old sessions for this application.
	 */
	public static void removeOldSessions(final String currentSessionId, final String hostName,
			final SessionServiceInterface sessionService, final UserContextInterface securedUser) {
		if (hostName == null) {
			return;
		}

		// The method returns as soon as the thread starts, so removal runs concurrently with the
		// caller.
		Thread thread = new Thread("AppContextListenerCleanupThread") {
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				System.out.println("Retrieving old sessions for " + hostName + "...");

				int appSessionCount = 0;
				int removedAppSessionCount = 0;
				int nonAppSessionCount = 0;
				List<SummaryDataInterface> summaryDataList;
				try {
					summaryDataList = sessionService.getSummaryData(securedUser);
				} catch (RemoteException e) {
					// This ends the thread before any totals are printed.
					throw new RuntimeException(e);
				}

				for (SummaryDataInterface summaryData : summaryDataList) {
					// An error on one session is printed, and the loop moves on to the next
					// session.
					try {
						String sessionId = summaryData.getSessionContextUniqueId();
						if (sessionId.equals(currentSessionId)) {
							// Don't remove ourselves
							appSessionCount++;
							continue;
						}

						SessionContextInterface sessionContext = sessionService
								.getSessionContext(sessionId);

						// A session whose context is not found is counted in none of the totals.
						if (sessionContext != null) {
							String sessionHostName = (String)sessionContext.getAttribute(APP_HOST_NAME_SESSION_ATTR);
							if (sessionHostName == null) {
								nonAppSessionCount++;
								continue;
							}

							if (hostName.equals(sessionHostName)) { // This session was created by this application on this server.
								System.out.println("Removing old session: " + sessionId);
								sessionService.destroySession(securedUser, sessionId);
								removedAppSessionCount++;
							} else {
								// Sessions tagged by another host are left alone and counted as
								// app sessions, like the current session.
								appSessionCount++;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				long duration = System.currentTimeMillis() - startTime;
				System.out.println("Finished removing old sessions for " + hostName + " in "
						+ duration / 1000.0f + " seconds.");

				// The total leaves out sessions whose context was missing or whose processing
				// threw.
				System.out.println("      Total session count: "
						+ (appSessionCount + nonAppSessionCount + removedAppSessionCount));
				System.out.println("    Non-App session count: " + nonAppSessionCount);
				System.out.println("        App session count: " + appSessionCount);
				System.out.println(" Old App sessions removed: " + removedAppSessionCount);
				System.out.println();
			}
		};

		thread.start();
	}
}

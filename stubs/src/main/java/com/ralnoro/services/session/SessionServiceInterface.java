// Stand-in for the remote session service, which cannot be had here: only what this library calls.
package com.ralnoro.services.session;

import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.List;

public interface SessionServiceInterface {
	List<SummaryDataInterface> getSummaryData(UserContextInterface user) throws RemoteException;

	SessionContextInterface getSessionContext(String sessionId);

	void destroySession(UserContextInterface user, String sessionId);
}

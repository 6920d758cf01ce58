// Stand-in for the remote session service, which cannot be had here: only what this library calls.
package com.ralnoro.services.session;

public interface SessionContextInterface {
	Object getAttribute(String name);

	void setAttribute(String name, Object value);
}

// Stand-in for the remote session service, which cannot be had here: only what this library calls.
package com.ralnoro.services.user;

public interface UserContextInterface {
}

/*
 * Stand-in for com.install4j.api.context.UserCanceledException (install4j installer runtime, served by no
 * registry): the checked exception that tells the caller the user cancelled an installer/updater action.
 */
package com.install4j.api.context;

public class UserCanceledException extends Exception {

	private static final long serialVersionUID = 1L;

	public UserCanceledException() {
		super("User canceled");
	}
}

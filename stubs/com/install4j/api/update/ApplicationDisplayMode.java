/*
 * Stand-in for com.install4j.api.update.ApplicationDisplayMode (install4j update checker, served by no
 * registry): the mode in which an update check runs.
 */
package com.install4j.api.update;

public enum ApplicationDisplayMode {
	/**
	 * Lacks install4j's CONSOLE and UNATTENDED.
	 */
	GUI
}

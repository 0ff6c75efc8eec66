/*
 * One update step; the version updater calls execute when applying its version.
 */
package com.brisarex.qsign.projectversions.updates;

public interface VersionUpdate {
	
	void execute();
	
}

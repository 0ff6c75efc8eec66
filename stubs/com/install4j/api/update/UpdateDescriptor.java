/*
 * Stand-in for com.install4j.api.update.UpdateDescriptor (install4j update checker, served by no registry):
 * the result of an update check; it holds the entry of the newer version the update server offers, if any.
 */
package com.install4j.api.update;

public final class UpdateDescriptor {

	/** One version offered by the update server. */
	public static final class Entry {
		/**
		 * Version only, via toString; install4j adds getNewVersion.
		 */
		private final String newVersion;

		Entry(String newVersion) {
			this.newVersion = newVersion;
		}

		@Override
		public String toString() {
			return newVersion;
		}
	}

	private final Entry possibleUpdateEntry;

	UpdateDescriptor(Entry possibleUpdateEntry) {
		this.possibleUpdateEntry = possibleUpdateEntry;
	}

	/** The newer version to update to, or null when there is none. */
	public Entry getPossibleUpdateEntry() {
		return possibleUpdateEntry;
	}
}

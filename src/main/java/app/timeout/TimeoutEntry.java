package app.timeout;

/**
 * A process waiting for its time-out: the id of the request that set it and the time (ms) it expires at.
 */
public class TimeoutEntry {
	private final long entryId;
	private final long expireTime;

	/**
	 * Both values are fixed at construction, so an entry never changes its expiry.
	 */
	public TimeoutEntry(long entryId, long expireTime) {
		this.entryId = entryId;
		this.expireTime = expireTime;
	}

	public long getEntryId() {
		return entryId;
	}

	public long getExpireTime() {
		return expireTime;
	}
}

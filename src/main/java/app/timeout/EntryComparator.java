/*
 * Orders timeout entries by ascending expire time, so sorting a list puts the soonest deadline
 * first; equal times compare as zero.
 */
package app.timeout;

import java.util.Comparator;

public class EntryComparator implements Comparator {

	public int compareEntries(TimeoutEntry entry1, TimeoutEntry entry2) {
		if (entry1.getExpireTime() == entry2.getExpireTime())
			return 0;
		return (entry1.getExpireTime() < entry2.getExpireTime()) ? -1 : 1;
	}

	public int compare(Object object1, Object object2) {
		return compareEntries((TimeoutEntry) object1, (TimeoutEntry) object2);
	}

}

/*
 * Returns the archive timestamp whose token generation time is latest, or null when the collection
 * is empty.
 */
package app.timestamp3;

import archive.timestamp.ArchiveTimeStamp;

import java.io.IOException;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;

import org.bouncycastle.asn1.tsp.TSTInfo;

public class LatestTimestampFinder {
	public static ArchiveTimeStamp findLatest(Collection<ArchiveTimeStamp> timeStamps) throws ParseException, IOException {
		Date latestTimeStamp = null;
		ArchiveTimeStamp archiveTimestamp = null;
		for (ArchiveTimeStamp timestamp : timeStamps) {
			TSTInfo tstInfo = timestamp.getTstInfo();
			if (latestTimeStamp == null) {
				latestTimeStamp = tstInfo.getGenTime().getDate();
				archiveTimestamp = timestamp;
			} else if (latestTimeStamp.before(tstInfo.getGenTime().getDate())) {
				latestTimeStamp = tstInfo.getGenTime().getDate();
				archiveTimestamp = timestamp;
			}
		}
		return archiveTimestamp;
	}
}

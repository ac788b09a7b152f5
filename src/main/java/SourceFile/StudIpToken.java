/*
 * Checks result links coming from an external course system through the ResultsLinkPage hooks,
 * using an HMAC-MD5 checksum. buildStudIpUrl assembles a link that carries a timestamp, the
 * checksum, the seminar id, the user hash and names qualified by range id. lookupResults splits
 * the packed data at its first underscore into a course number and lecturer id and returns at most
 * one course. getResultAccess returns the participant data of the first person on that course
 * whose hash attribute matches.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class StudIpToken extends ResultsLinkPage {
	private static final Logger log = Logger.getLogger(StudIpToken.class);

	@Override
	public final String getSecret() {
		return DefaultProperty.getValue("studip.ttl")
				+ DefaultProperty.getValue("studip.read.concurrency");
	}

	@Override
	public final String getSalt() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final String getSessionPrefix() {
		return "ObscureIP-Stud.";
	}

	@Override
	protected final ChecksumType getChecksumType() {
		return ChecksumType.HMAC_MD5;
	}

	public static String buildStudIpUrl(
			String seminarId, String hash, String range_id, String seminarName, String roomId) {
		Date date = new Date();
		String timeStr = dateFormat.format(date);

		// Each "#" in the room id is prefixed with the range id. Example: range "r1" and room
		// "a#b" give "r1_a#r1_b".
		String rangeName = range_id + "_" + roomId.replaceAll("#", "#" + range_id + "_");
		// The link carries "#" as "%23", while the checksum is computed over the unencoded name.
		String encodedName = rangeName.replaceAll("#", "%23");
		String checksum = hmacChecksum(seminarId, rangeName, timeStr, hash,
				range_id + "_" + seminarName, DefaultProperty.getValue("studip.ttl")
						+ DefaultProperty.getValue("studip.read.concurrency"));
		return "app?service=pex/StudIpLogin&sp=" + timeStr + "&sp=" + checksum + "&sp=" + seminarId + "&sp=" + hash
				+ "&sp=" + encodedName + "&sp=" + range_id + "_" + seminarName;
	}

	@Override
	final List lookupResults(String packedStudIpData) {
		int pos;
		// No underscore gives null rather than an empty list. Example: "123_456" gives course
		// "123" and lecturer "456".
		if ((pos = packedStudIpData.indexOf("_")) == -1)
			return (null);

		String CourseNo = packedStudIpData.substring(0, pos);
		String lecturerId = packedStudIpData.substring(pos + 1);
		Course2 Course = null;
		try {
			Course = Course2.findByParts(CourseNo, lecturerId);
		} catch (DuplicateKeyException e) {
			log.error(e);
		}
		List CourseList = new ArrayList();
		if (Course != null)
			CourseList.add(Course);
		return (CourseList);
	}

	@Override
	protected final ParticipantInfo getResultAccess(Course2 Course, String studIpHash) {
		ParticipantInfo result = null;

		// A null hash yields no access.
		if (studIpHash == null)
			return (null);
		for (Iterator iterator = Course.getAllPersons().iterator(); iterator.hasNext();) {
			Person person = (Person) iterator.next();
			if (studIpHash.equals(person.getAttribute(PersonIdType.STUDIP_HASH))) {
				result = person.getData6();
				break;
			}
		}
		return (result);
	}

	@Override
	protected final TokenType getSessionStore() {
		return TokenType.getTypeSix();
	}

	@Override
	protected final boolean isSessionShared() {
		return false;
	}
}

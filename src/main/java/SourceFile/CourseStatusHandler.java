package SourceFile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;

/**
 * The XML-RPC handler "info" at /remote: what the portal offers for a course of a campus system
 * (Stud.IP, CampusNet, ...), as XmlRpcTester asks for it. The v3 forms are signed with HMAC-MD5
 * over the ids, the time stamp and the participant, with the secret of the campus system's settings.
 */
public class CourseStatusHandler {

	public Map course_status(String id, String system) {
		return statusOf(id, typeOf(system));
	}

	public Map course_status(String id, String system, String participant) {
		return course_status(id, system);
	}

	public Object[] course_status_list(Object[] ids, String system) {
		Object[] result = new Object[ids.length];
		for (int i = 0; i < ids.length; i++)
			result[i] = statusOf((String) ids[i], typeOf(system));
		return result;
	}

	public Object[] course_status_list(Object[] ids, String system, String participant) {
		return course_status_list(ids, system);
	}

	public Map course_status_v3(String id, String system, String timeStamp, String signature) throws XmlRpcException {
		return course_status_v3(id, system, timeStamp, signature, "");
	}

	public Map course_status_v3(String id, String system, String timeStamp, String signature, String participant)
			throws XmlRpcException {
		checkSignature(system, id + timeStamp + participant, signature);
		return course_status(id, system);
	}

	public Object[] course_status_list_v3(Object[] ids, String system, String timeStamp, String signature)
			throws XmlRpcException {
		return course_status_list_v3(ids, system, system, timeStamp, signature, "");
	}

	/** The form with a participant names the system twice, as XmlRpcTester sends it. */
	public Object[] course_status_list_v3(Object[] ids, String system, String system2, String timeStamp,
			String signature, String participant) throws XmlRpcException {
		StringBuilder data = new StringBuilder();
		for (int i = 0; i < ids.length; i++)
			data.append(ids[i]);
		checkSignature(system, data.append(timeStamp).append(participant).toString(), signature);
		return course_status_list(ids, system);
	}

	private static void checkSignature(String system, String data, String signature) throws XmlRpcException {
		String expected;
		try {
			expected = XmlRpcTester.buildSignature(typeOf(system), data);
		} catch (IllegalArgumentException e) {
			throw new XmlRpcException("no signature for " + system);
		}
		if (!expected.equals(signature))
			throw new XmlRpcException("invalid signature");
	}

	private static CampusSystemType typeOf(String system) {
		for (CampusSystemType type : CampusSystemType.values())
			if (type.displayName.length() > 0 && type.displayName.equals(system))
				return type;
		return CampusSystemType.KVVID_TYPE;
	}

	/** The courses of a campus system's id: by its course attribute, else by the course number. */
	private static List coursesOf(String id, CampusSystemType type) {
		switch (type) {
		case STUD_IP_TYPE:
			return Course2.findAllByAttribute(AttributeKey.STUDIP_VL_ID, id);
		case CAMPUS_NET_TYPE:
			return Course2.findAllByAttribute(AttributeKey.CAMPUS_NET_VL_ID, id);
		case CAMPUS_DUAL_TYPE:
			return Course2.findAllByAttribute(AttributeKey.CAMPUS_DUAL_ID, id);
		default:
			return Course2.findAllByKvvId(id);
		}
	}

	/** Status (the course's state, or "unknown") and which of the portal's pages are open for it. */
	private static Map statusOf(String id, CampusSystemType type) {
		AccessPanel.init();
		List courses = coursesOf(id, type);
		Course2 course = courses == null || courses.isEmpty() ? null : (Course2) courses.get(0);
		EvaluationType state = course == null ? null : course.getCurrentType();
		Map result = new HashMap();
		result.put("id", id);
		result.put("status", state == null ? "unknown" : state.name().toLowerCase());
		result.put("preview", Boolean.valueOf(state == EvaluationType.PREPARE));
		result.put("questionnaire", Boolean.valueOf(state == EvaluationType.RUN));
		result.put("results", Boolean.valueOf(state == EvaluationType.FINISHED));
		result.put("pdfdetailfreetexts", Boolean.valueOf(course != null && course.isPdfAvailable()));
		return result;
	}
}

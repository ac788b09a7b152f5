/*
 * Holds one event from the export: course ID, title, lecturer keys with a role per key, degree
 * names, category, type, CampusNet ID and participant count. The fields are package-visible and
 * read directly by the import task and the summary page. The constructor stores the lists and the
 * map as given. toString lists every field in one line.
 */
package SourceFile;

import java.util.List;
import java.util.Map;

/**
 * HilfsKlasse fuer das Modul "Import von Veranstaltungen"
 */
final class EventRecord
{
	String kvvId;
	String title;
	List lecturerKeys;
	/**
	 * Keyed by lecturer key, with the role name as value; lecturerKeys gives the order.
	 */
	Map lecturerRoles;
	List degrees;
	String category;
	String type;
	String campusNetId;
	int participants;

	public EventRecord( String kvvId, String title, List lecturerKeys, Map lecturerRoles, List degrees, String category, String type, String campusNetId, int participants )
	{
		this.kvvId = kvvId;
		this.title = title;
		this.lecturerKeys = lecturerKeys;
		this.lecturerRoles = lecturerRoles;
		this.degrees = degrees;
		this.category = category;
		this.type = type;
		this.campusNetId = campusNetId;
		this.participants = participants;
	}

	@Override
	public final String toString()
	{
		return "kvvid=" + kvvId +
		       "; titel=" + title +
		       "; dozKeys=" + lecturerKeys +
		       "; dozrRoles=" + lecturerRoles +
		       "; degrees=" + degrees +
		       "; category=" + category +
		       "; typ=" + type +
		       "; campusNetId=" + campusNetId +
		       "; participants=" + participants;
	}

}

/*
 * Fetches the course and lecturer lists for one semester from the CampusNet SOAP server set in the
 * properties, and sorts the courses into three lists on the shared ImportData2 object. execute
 * runs fixed steps: it posts the event list request, and collectCourses walks the returned XML
 * tree into EventRecords. checkExisting then sorts those into studyPrograms (already in the
 * catalog or ambiguous), filter (repeated id within the export) and selected (new). Next the
 * instructor request fills settings.lecturers through collectLecturers. Last,
 * removeUnknownLecturers drops lecturer keys that have no loaded lecturer.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

class CampusNetImportTask extends BackgroundTask {
	private static final Logger LOG=Logger.getLogger(CampusNetImportTask.class);

	/**
	 * Must be assigned before execute runs; execute replaces its lists and map, so a task that is
	 * run again starts from empty results.
	 */
	ImportData2 settings;
	private URL url;
	private String user, password;
	/**
	 * Only the first entry in array order that occurs is cut at, not the earliest match in the
	 * string. For example "A/B M.Sc." is checked against "M.Sc." first, giving "A/B", and "/" is
	 * never tried.
	 */
	private static final String[] TITLE_SUFFIXES={"M.Sc.","M.A.","B.Sc.","B.A.","M.Sc","M.A","B.Sc","B.A","/"};

	@SneakyThrows
	public void execute() {
		try {
			url=new URL(DefaultProperty.getValue("campusnet.url"));
		}
		catch (MalformedURLException ex1) {
			throw new CatalogException("Ung\u00fcltige URL zum CampusNet-Server");
		}
		user=DefaultProperty.getValue("campusnet.user");
		password=DefaultProperty.getValue("campusnet.pass");
		fireProgress(30,"","Lade Veranstaltungsdaten");
		try {
			List events;
			events=new ArrayList();
			// Reset here because SemesterInputStep hands the same task instance out again for each
			// run.
			settings.studyPrograms=new ArrayList();
			settings.filter=new ArrayList();
			settings.selected=new ArrayList();
			// Prefixes start empty; the envelope element's namespace declarations supply them
			// while walking down the tree.
			collectCourses(postRequest(AppFrames.buildEventListRequest(settings.title)),events,"","");
			fireProgress(50,"","Pr\u00fcfe auf bereits vorhandene Veranstaltungen");
			// Must run before removeUnknownLecturers, which only cleans records already placed in
			// the three lists.
			checkExisting(events);
			settings.lecturers=new HashMap();
			fireProgress(75,"","Lade Daten der Lehrenden");
			collectLecturers(postRequest(AppFrames.buildInstructorListRequest(settings.title)),"");
			fireProgress(90,"","Pr\u00fcfe Vollst\u00e4ndigkeit");
			// Receives every lecturer id that is referenced by a course but missing from the
			// instructor list; an id referenced by several records is added once per record.
			settings.items=new ArrayList();
			removeUnknownLecturers(settings.selected);
			removeUnknownLecturers(settings.studyPrograms);
			removeUnknownLecturers(settings.filter);
		}
		catch (IOException ex2) {
			LOG.error("",ex2);
			throw new DetailedException2("Konnte Veranstaltungsliste nicht lesen",ex2);
		}
		// All three lists are empty only when the export held no Event element at all.
		if ((settings.studyPrograms.size()+settings.filter.size()+settings.selected.size())==0) {
			throw new DetailedException2("Keine Veranstaltungen im Export");
		}
	}

	/**
	 * For each record, ids with no entry in settings.lecturers (or one mapped to null) are
	 * recorded in settings.items and removed from record.lecturerKeys. They are collected in
	 * toRemove first so the inner iterator is not disturbed. removeAll then drops every occurrence
	 * of each id.
	 */
	private void removeUnknownLecturers(List data) {
		Iterator iter;
		Iterator ids;
		List toRemove;

		for (iter=data.iterator(); iter.hasNext();) {
			EventRecord record;

			record=(EventRecord)iter.next();
			toRemove=new LinkedList();
			for (ids=record.lecturerKeys.iterator(); ids.hasNext();) {
				String id;

				id=(String)ids.next();
				if (settings.lecturers.get(id)==null) {
					settings.items.add(id);
					toRemove.add(id);
				}
			}
			record.lecturerKeys.removeAll(toRemove);
		}
	}

	/**
	 * Posts the SOAP request with basic authentication and parses the whole reply into an
	 * XmlElement tree. An HTTP error status makes getInputStream throw an IOException, which
	 * reaches execute. The connection is disconnected in the outer finally even when writing or
	 * parsing fails.
	 */
	private XmlElement postRequest(String request) throws IOException {
		HttpURLConnection con;
		OutputStream out;
		InputStreamReader in;
		XmlElement root;
		BufferedReader reader;
		byte[] buf;
		con=ConnectionFactory.openWithBasicAuth(url,true,user,password);
		buf=request.getBytes("UTF-8");
		// Length is taken from the UTF-8 bytes, not the characters: "ü" counts as 2.
		con.setRequestProperty("Content-Length",String.valueOf(buf.length));
		con.setRequestProperty("Content-Type","text/xml; charset=utf-8");
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setDoInput(true);
		try {
			out=con.getOutputStream();
			try {
				out.write(buf);
			}
			finally {
				out.close();
			}
			in=new InputStreamReader(con.getInputStream(),"UTF-8");
			reader=new BufferedReader(in);
			try {
				root=new XmlElement();
				root.parse(reader);
			}
			finally {
				reader.close();
			}
		}
		finally {
			con.disconnect();
		}
		return root;
	}

	/**
	 * Sorts each record by its CampusNet id. A course already stored with that id, or a lookup
	 * that finds several, puts it in studyPrograms. Otherwise the first record with an id goes to
	 * selected and later ones go to filter. Ids of records that already exist never enter the set.
	 * For example, ids A, A, B with none stored give selected A, filter A, selected B.
	 */
	private void checkExisting(List events) {
		int i;
		int n;
		HashSet set;

		set=new HashSet();
		n=events.size();
		i=0;
		for (Iterator iter=events.iterator(); iter.hasNext(); i++) {
			EventRecord record;
			String id;
			Course2 course;

			record=(EventRecord)iter.next();
			id=record.campusNetId;
			fireProgress(i,n,60,99,"","Pr\u00fcfe, ob bereits vorhanden: "+Stuff.truncate(record.title,25));
			try {
				course=Course2.findByAttribute(AttributeKey.CAMPUS_NET_VL_ID,id);
			}
			catch (DuplicateKeyException ex1) {
				LOG.error(ex1);
				settings.studyPrograms.add(record);
				continue;
			}
			if (course!=null) {
				settings.studyPrograms.add(record);
				continue;
			}
			if (set.contains(id)) {
				settings.filter.add(record);
			}
			else {
				settings.selected.add(record);
			}
			set.add(id);
		}
	}

	/**
	 * Walks the tree recursively and turns each Instructor element into a ParticipantInfo keyed by
	 * its ID. A later Instructor with the same ID replaces the earlier one, and one without an ID
	 * is stored under "". Instructor elements are not searched further down. The prefix is passed
	 * down by value, so only elements below the envelope see the discovered prefix.
	 */
	private void collectLecturers(XmlElement parent,String zensusPrefix) {
		// the namespace prefix is taken from the declaration on the SOAP envelope
		if (parent.name.matches("(?i:(\\w+:)?envelope)")) {
			Enumeration names;

			for (names=parent.attributes.keys(); names.hasMoreElements(); ) {
				String name;

				name=(String)names.nextElement();
				if (Messages.equalsLocalized(parent.getAttribute(name,null),"http://systinet.com/wsdl/de/datenlotsen/campusnet/Zensus/")) {
					// Turns the declaring attribute into a tag prefix, e.g. "xmlns:ns0" becomes
					// "ns0:".
					zensusPrefix=name.replaceAll("(?i:xmlns:)(.*)","$1:");
					break;
				}
			}
		}
		if (Messages.equalsLocalized(parent.name,zensusPrefix+"Instructor")) {
			String firstname;
			String lastname;
			String id;
			String email;
			String title;

			firstname="";
			lastname="";
			id="";
			email="";
			title="";
			// Child elements that are not recognised are ignored, and fields that are absent stay
			// "".
			for (Iterator iter=parent.getChildren().iterator(); iter.hasNext(); ) {
				XmlElement element;
				String tag;
				String value;

				element=(XmlElement)iter.next();
				tag=element.name;
				value=Stuff.normalizeText(element.text);
				if (Messages.equalsLocalized(tag,zensusPrefix+"EMail")) {
					email=value;
				}
				else if (Messages.equalsLocalized(tag,zensusPrefix+"Firstname")) {
					firstname=value;
				}
				else if (Messages.equalsLocalized(tag,zensusPrefix+"Lastname")) {
					lastname=value;
				}
				else if (Messages.equalsLocalized(tag,zensusPrefix+"ID")) {
					id=value;
				}
				else if (Messages.equalsLocalized(tag,zensusPrefix+"ScienceTitle")) {
					title=value;
				}
			}
			settings.lecturers.put(id,new ParticipantInfo(email,lastname,firstname,Secretariat.none,"",Boolean.TRUE,Boolean.FALSE,settings.root.getSubject(),title,Language.getDefaultLanguage(),null));
		}
		else {
			for (Iterator iter=parent.getChildren().iterator(); iter.hasNext(); ) {
				collectLecturers((XmlElement)iter.next(),zensusPrefix);
			}
		}
	}

	/**
	 * Builds one EventRecord per Event element, recursing through all other elements. Unlike
	 * collectLecturers, the envelope scan does not stop early, because both the Zensus prefix and
	 * the java.lang prefix are needed. The second one names the string and anyType list items.
	 */
	private void collectCourses(XmlElement parent,List events,String zensusPrefix,String javaPrefix) {
		// the namespace prefixes are taken from the declarations on the SOAP envelope
		if (parent.name.matches("(?i:(\\w+:)?envelope)")) {
			Enumeration names;

			for(names=parent.attributes.keys(); names.hasMoreElements(); ) {
				String name;

				name=(String)names.nextElement();
				if (Messages.equalsLocalized(parent.getAttribute(name,null),"http://systinet.com/wsdl/de/datenlotsen/campusnet/Zensus/")) {
					zensusPrefix=name.replaceAll("(?i:xmlns:)(.*)","$1:");
				}
				else if (Messages.equalsLocalized(parent.getAttribute(name,null),"http://systinet.com/wsdl/java/lang/")) {
					javaPrefix=name.replaceAll("(?i:xmlns:)(.*)","$1:");
				}
			}
		}
		// categoryType decides whether CourseType and EventType fill category and type or the
		// other way round. degreeSource decides whether ExamRegulationElements are read at all.
		ExamRegulationMode degreeSource=CampusNetSettingsPanel.loadDegreeSource();
		CourseGroupingMode categoryType=CampusNetSettingsPanel.loadCategoryType();
		if (Messages.equalsLocalized(parent.name,zensusPrefix+"Event")) {
			String number;
			String name;
			String campusNetId;
			String category;
			String type;
			List children;

			number="";
			name="";
			category="";
			type="";
			campusNetId="";
			int participantsCount = 0;
			children=new ArrayList();
			Map instructorRoles=new HashMap();
			List degrees = new ArrayList();
			for (Iterator iter=parent.getChildren().iterator(); iter.hasNext(); ) {
				XmlElement element;
				String tag;
				String value;

				element=(XmlElement)iter.next();
				tag=element.name;
				value=Stuff.normalizeText(element.text);
				if (Messages.equalsLocalized(tag,zensusPrefix+"CourseType")) {
					if (categoryType== CourseGroupingMode.SWITCHED) {
						type = value;
					}
					else {
						category = value;
					}
				}
				else if (Messages.equalsLocalized(tag,zensusPrefix+"EventType")) {
					if (categoryType== CourseGroupingMode.SWITCHED) {
						category = value;
					}
					else {
						type = value;
					}
				}
				else if (Messages.equalsLocalized(tag,zensusPrefix+"ID")) {
					campusNetId=value;
				}
				else if (Messages.equalsLocalized(tag,zensusPrefix+"InstructorID")) {
					// A plain id list: every string child becomes a lecturer key with the role
					// "<Ohne>".
					for (Iterator iter2=element.getChildren().iterator(); iter2.hasNext(); ) {
						XmlElement element2;
						String tag2;

						element2=(XmlElement)iter2.next();
						if (Messages.equalsLocalized(element2.name,javaPrefix+"string")) {
							tag2=Stuff.normalizeText(element2.text);
							children.add(tag2);
							instructorRoles.put(tag2,"<Ohne>");
						}
					}
				}
				else if (Messages.equalsLocalized(tag,zensusPrefix+"Instructors")) {
					// Each anyType entry carries InstructorID and InstructorType children, matched
					// without a prefix. Entries without an InstructorID are skipped. An id listed
					// here and under InstructorID appears twice in children, and the role put last
					// wins.
					for (Iterator iter2=element.getChildren().iterator(); iter2.hasNext(); ) {
						XmlElement element2;
						String tag2;

						element2=(XmlElement)iter2.next();
						if (Messages.equalsLocalized(element2.name,javaPrefix+"anyType")) {
							Iterator iter3;
							String instructorTitle;
							tag2=null;
							instructorTitle = "<Ohne>";
							for (iter3=element2.getChildren().iterator(); iter3.hasNext(); ) {
								XmlElement element3;
								String tag3;

								element3=(XmlElement)iter3.next();
								tag3=element3.name;
								if (Messages.equalsLocalized(tag3,"InstructorID")) {
									tag2=Stuff.normalizeText(element3.text);
								}
								else if (Messages.equalsLocalized(tag3,"InstructorType")) {
									instructorTitle=Stuff.normalizeText(element3.text);
								}
							}
							if (tag2!= null) {
								children.add(tag2);
								instructorRoles.put(tag2,instructorTitle);
							}
						}
					}
				}
				else if (Messages.equalsLocalized(tag,zensusPrefix+"Name")) {
					name=value;
				}
				else if (Messages.equalsLocalized(tag,zensusPrefix+"Number")) {
					number = value;
				}
				else if (Messages.equalsLocalized(tag,zensusPrefix+"ParticipantsCount")) {
					// An empty or non-numeric value throws NumberFormatException, which is not an
					// IOException, so execute does not wrap it.
					participantsCount = Integer.parseInt(value);
				}
				else if (degreeSource== ExamRegulationMode.EXAM_REGULATION_ELEMENTS && Messages.equalsLocalized(tag,zensusPrefix+"ExamRegulationElements")) {
					for (Iterator iter2=element.getChildren().iterator(); iter2.hasNext(); ) {
						XmlElement element2 = (XmlElement)iter2.next();
						if (Messages.equalsLocalized(element2.name,javaPrefix+"string")) {
							String cleanedDegreeValue;
							cleanedDegreeValue = Stuff.normalizeText(element2.text);
							for (String title : TITLE_SUFFIXES) {
								int index = cleanedDegreeValue.indexOf(title);
								if (index!=-1) {
									cleanedDegreeValue = cleanedDegreeValue.substring(0,index);
									break;
								}
							}
							// Example: "Informatik M.Sc." is cut to "Informatik " and trimmed to
							// "Informatik".
							cleanedDegreeValue = cleanedDegreeValue.trim();
							// Deduplicates after cleaning, so "Informatik M.Sc." and "Informatik
							// B.Sc." give a single "Informatik".
							if (!degrees.contains(cleanedDegreeValue)) {
								degrees.add(cleanedDegreeValue);
							}
						}
					}
				}
			}
			if (name.isEmpty()) {
				name = "<Ohne Name>";
			}
			events.add(new EventRecord(number,name,children,instructorRoles, degrees,category,type,campusNetId,participantsCount));
		}
		else {
			// Event elements are not descended into; only other elements are searched for nested
			// events.
			for (Iterator iter=parent.getChildren().iterator(); iter.hasNext(); ) {
				collectCourses((XmlElement)iter.next(),events,zensusPrefix,javaPrefix);
			}
		}
	}

	public String getName() {
		return "Veranstaltungsliste abrufen";
	}

	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

}

/*
 * Writes the prepared import data into the current evaluation in two passes. The first pass turns
 * each new event into a course, finding or creating its event type, category, tutor and
 * participants. It tags the course with the Semiro ID and saves it, skipping events whose ID is
 * already present. The second pass only rewrites the participant count of each updated event.
 * Progress runs from 0 to 50 in the first pass and from 51 to 100 in the second.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class UploadTask extends BackgroundTask
{
	private static final Logger log = Logger.getLogger(UploadTask.class);

	ImportData3 data;

	@Override
	public void execute()
	{
		Evaluation evl = AppContext.getCurrentEvaluation();

		// loop through list of courses to be created
		int count = data.newEvents.size();
		for (int i = 0; i < count; i++)
		{
			CourseInfo crs = (CourseInfo)data.newEvents.get(i);
			fireProgress(i, count, 0, 50, "Importiere Veranstaltungen", Stuff.abbreviate(crs.title, 35));

			String semiroId = crs.semiroId;

			// already present?
			try
			{
				// A DuplicateKeyException means the ID is stored more than once, which also counts
				// as present, so the event is skipped in both cases.
				if (Course2.findByAttribute(AttributeKey.SEMIRO_ID, semiroId) != null)
				{
					log.warn("Veranstaltung " + semiroId + " already exists, not inserting");
					continue;
				}
			}
			catch (DuplicateKeyException e)
			{
				log.warn("Veranstaltung " + semiroId + " already exists, not inserting");
				continue;
			}

			// create parts of course
			String shortTitle =
			    crs.shortTitle == null
			    ? null
			    : Stuff.truncate(crs.shortTitle, 30);
			CourseType course;
			// Without a short title the course gets the null type, not a looked-up or newly
			// created event type.
			if (null == shortTitle)
			{
				course = CourseType.NULL_TYPE;
			}
			else
			{
				course = CourseType.findByName(shortTitle, evl);
				if (course == null)
				{
					course = CourseType.create(new EventType(shortTitle, evl));
				}
			}

			// A blank category falls back to "Standard"; the name is cut to 50 characters before
			// lookup, so the searched name and the created name are the same string.
			String category = Stuff.isEmpty(crs.category, true) ? "Standard" : crs.category;
			category = Stuff.truncate(category, 50);
			Category catObj = Category.findByName(category, evl);
			if (catObj == null)
			{
				catObj = Category.create(new Category2(category, evl));
			}

			String title = Stuff.truncate(crs.title, 95);

			String skills = Stuff.truncate(crs.lecturer, 50);

			Person tutorOb = resolvePerson(crs.tutor);

			// create course
			CourseSpec spec = new CourseSpec(
			        evl,
			        skills,
			        title,
			        tutorOb,
			        catObj,
			        course,
			        null,
			        crs.participants,
			        Boolean.TRUE,
			        null,
			        null,
			        null,
			        null,
			        null,
			        null,
			        null,
			        null,
			        null,
			        null,
			        null,
			        null);

			Course2 courseOb = Course2.create(spec);

			// prepare participants list
			List semiParti = (List)data.participantsByEvent.get(semiroId);
			// A missing or empty participant list for this ID leaves the course with no
			// participants added.
			if (semiParti != null && !semiParti.isEmpty())
			{
				// import participants
				// new list with person objects
				List partiObjects = new LinkedList();
				Iterator itParti = semiParti.iterator();
				while (itParti.hasNext())
				{
					PersonRecord npRec = (PersonRecord)itParti.next();
					Person npOb = resolvePerson(npRec);
					partiObjects.add(npOb);
				}

				// add participants
				courseOb.addLecturers(partiObjects);
			}

			// attach Semiro ID to course
			courseOb.setAttribute(AttributeKey.SEMIRO_ID, semiroId);

			// save course
			courseOb.writeChanges();
		}

		// update participant counts of existing courses
		count = data.updatedEvents.size();
		for (int i = 0; i < count; i++)
		{
			CourseInfo crs = (CourseInfo)data.updatedEvents.get(i);
			fireProgress(i,
			             count,
			             51,
			             100,
			             "Aktualisiere Veranstaltungen",
			             Stuff.abbreviate(crs.title, 35));

			String semIdStr = crs.semiroId;
			Course2 course;
			try
			{
				course = Course2.findByAttribute(AttributeKey.SEMIRO_ID, semIdStr);
				if (course == null)
				{
					log.warn("Veranstaltung " + semIdStr + " does not exist, not updating");
					continue;
				}
			}
			catch (DuplicateKeyException e)
			{
				log.warn("Veranstaltung " + semIdStr + " exists multiple times, not updating");
				continue;
			}

			// For existing courses only the participant count changes; title, tutor and category
			// stay as they are.
			course.setParticipants(crs.participants);
			course.writeChanges();
		}
	}

	/**
	 * Finds a person by Semiro ID within the current subject. If none exists, it creates one from
	 * the record's login, names and email in the default language, tags it with the Semiro ID and
	 * saves it.
	 */
	private static Person resolvePerson(PersonRecord crec)
	{
		Person ob =
		    Person.findByAttribute(PersonIdType.SEMIRO_ID,
		                                               crec.semiroId,
		                                               AppContext.getCurrentSubject());
		if (ob != null)
			return ob;

		ob =
		    Person.create(new ParticipantInfo(crec.login,
		                                                          crec.lastName,
		                                                          crec.firstName,
		                                                          Secretariat.none,
		                                                          null,
		                                                          Boolean.TRUE,
		                                                          Boolean.FALSE,
		                                                          AppContext.getCurrentSubject(),
		                                                          crec.email,
		                                                          Language.getDefaultLanguage(),
		                                                          null));

		ob.setAttribute(PersonIdType.SEMIRO_ID, crec.semiroId);
		ob.save();
		return ob;
	}

	@Override
	public String getName()
	{
		return "Daten hochladen";
	}

	@Override
	public int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}
}

/*
 * Imports the chosen course records into one evaluation. For each record it skips any whose
 * CampusNet ID already marks a course, drops lecturers whose role is excluded, and picks a
 * responsible person. It then finds or creates the course type and category by name, creates the
 * course, and attaches further lecturers, the ID and the degree rows. Lecturer keys become persons
 * through resolveRecord, using the ParticipantInfo entries in persons. The caller fills the fields
 * before execute runs.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

class CampusNetCourseImportTask extends BackgroundTask
{
	private static final Logger log = Logger.getLogger( CampusNetCourseImportTask.class );

	GlobalEvaluation environment;
	Subject term;
	Evaluation dataset;
	/**
	 * Maps each lecturer key to its ParticipantInfo; resolveRecord reads it, and execute adds the
	 * placeholder entry for courses without lecturers.
	 */
	HashMap persons;
	List events;
	/**
	 * Role names whose lecturers are removed from a course before the responsible person is
	 * chosen.
	 */
	Set excludedRoles;


	@Override
	public void execute()
	{
		Vector list;
		Evaluation eval;
		int i;
		EventRecord eventRecord;

		fireProgress( 5, "Suche Evaluation", "Suche Evaluation" );

		if( dataset == null )
		{
			list = ( (GlobalEvaluation) null ).getEvaluations( term );
			if( list.isEmpty() )
			{
				GlobalEvaluation env = (GlobalEvaluation) null;
				String name1 = env.getDisplayName();
				if( name1.length() > 7 )
				{
					name1 = name1.substring( 0, 8 );
				}
				String name2 = term.getDisplayName();
				if( name2.length() > 5 )
				{
					name2 = name2.substring( 0, 6 );
				}
				eval = Evaluation.create( name1 + " - " + name2, term, null );
			}
			else
			{
				eval = (Evaluation) list.get( 0 );
			}
		}
		else
		{
			// A dataset handed in by the caller is used as the target evaluation as it is.
			eval = dataset;
		}

		for( i = 0; i < events.size(); i++ )
		{
			eventRecord = (EventRecord) events.get( i );
			// Maps record i of events.size() onto the progress range 15 to 99, showing the title
			// cut to 35 characters.
			fireProgress( i, events.size(), 15, 99, "Importiere Veranstaltungen", Stuff.abbreviate( eventRecord.title, 35 ) );

			String campusNetId = eventRecord.campusNetId;
			try
			{
				// Both a match and a LookupException (the ID found on several courses) skip the
				// record, so running the import again does not add the same course twice.
				if( Course2.findByAttribute( AttributeKey.CAMPUS_NET_VL_ID, campusNetId ) != null )
				{
					log.warn( "Veranstaltung " + campusNetId + " already exists, not inserting" );
					continue;
				}
			}
			catch( LookupException e )
			{
				log.warn( "Veranstaltung " + campusNetId + " found multiple times, not inserting" );
				continue;
			}

			// Works on a copy, so removing excluded lecturers leaves eventRecord.lecturerKeys
			// unchanged for the summary page, which also reads it.
			List drk = new ArrayList( eventRecord.lecturerKeys );

			// Dozenten mit ausgeschlossenen Rollen entfernen
			for( Iterator it = drk.iterator(); it.hasNext(); )
			{
				String key = (String) it.next();
				if( excludedRoles.contains( eventRecord.lecturerRoles.get( key ) ) )
				{
					it.remove();
				}
			}

			String responsibleKey;

			if( drk.isEmpty() )
			{
				// A shared placeholder key for courses with no remaining lecturer; its
				// ParticipantInfo is registered once, so resolveRecord finds data for it and later
				// records reuse it.
				responsibleKey = "__Keiner__";
				if( persons.get( responsibleKey ) == null )
				{
					persons.put( responsibleKey, new ParticipantInfo(
						"", "Keiner", "", Secretariat.none, "",
						Boolean.TRUE, Boolean.FALSE, term, "", Language.getDefaultLanguage(), null
					) );
				}
			}
			else
			{
				// The first remaining lecturer is responsible; the others (index 1 on) are added
				// as further lecturers below.
				responsibleKey = (String) drk.get( 0 );
			}

			String ctKey, ctValue;

			// Veranstaltungstyp
			CourseType courseType;
			if( eventRecord.type == null )
			{
				courseType = CourseType.NULL_TYPE;
			}
			else
			{
				// The type name is cut to 30 characters before both lookup and creation, so a
				// later record with the same long type finds the type created for an earlier one.
				ctKey = Stuff.truncate( eventRecord.type, 30 );
				courseType = CourseType.findByName( ctKey, eval );
				if( courseType == null )
				{
					EventType ctData = new EventType( ctKey, eval );
					courseType = CourseType.create( ctData );
				}
			}

			Category coursePoint;

			// Themenbereich
			ctKey = Stuff.isEmpty( eventRecord.category, true ) ? "Standard" : eventRecord.category;
			ctKey = Stuff.truncate( ctKey, 50 );
			coursePoint = Category.findByName( ctKey, eval );
			if( coursePoint == null )
			{
				coursePoint = Category.create( new Category2( ctKey, eval ) );
			}

			Person responsible = resolveRecord( responsibleKey );

			ctKey = Stuff.truncate( eventRecord.title, 95 );
			ctValue = Stuff.truncate( eventRecord.kvvId, 50 );
			// The title is cut to 95 characters and the kvvId to 50; the participant count comes
			// from the record, and the course is created with Boolean.TRUE.
			Course2 newCoo = Course2.create( new CourseData(
				eval, ctValue, ctKey, responsible, coursePoint, courseType,
				null, eventRecord.participants, Boolean.TRUE, null, null, null, null,
				null, null, null, null, null, null, null, null
			) );

			ArrayList lecturers = new ArrayList();
			// Starts at 1 because drk.get(0) is already the responsible person.
			for( int n = 1; n < drk.size(); n++ )
			{
				String str = (String) drk.get( n );
				lecturers.add( resolveRecord( str ) );
			}
			if( !lecturers.isEmpty() )
			{
				newCoo.addLecturers( (Collection) lecturers );
			}

			if( campusNetId != null )
			{
				log.debug("setting CampusNet-Id = " + campusNetId);
				newCoo.setAttribute( AttributeKey.CAMPUS_NET_VL_ID, campusNetId );
			}

			List areteKeys = eventRecord.degrees;
			List dbl = new ArrayList();
			for( Object areteKey1 : areteKeys )
			{
				String s = (String) areteKey1;

				// Empty degree names are stored as "<Leer>" so they can still be found by name.
				if( s.isEmpty() )
				{
					s = "<Leer>";
				}
				DegreeRow dr = DegreeRow.findByName( s, eval );
				if( dr == null )
				{
					dr = DegreeRow.findByData( new DegreeData( s, "", eval ) );
				}
				dbl.add( dr );
			}
			newCoo.setDegrees( dbl );

			// Persists the course only after lecturers, attribute and degrees are set.
			newCoo.writeChanges();
		}
	}

	/**
	 * Resolves a lecturer key to a stored person: first by CampusNet ID, then by free field 1,
	 * otherwise a new person is created from the ParticipantInfo.
	 */
	private Person resolveRecord( String responsibleKey )
	{
		Person responsible = Person.findByAttribute( PersonIdType.CAMPUS_NET_ID, responsibleKey, term );
		if( responsible == null )
		{
			// A match on free field 1 is migrated: the key becomes the CampusNet ID attribute and
			// the free field is cleared, so the next lookup succeeds on the first path.
			responsible = Person.findByFree( 1, responsibleKey, term );
			if( responsible != null )
			{
				responsible.setAttribute( PersonIdType.CAMPUS_NET_ID, responsibleKey );
				responsible.setFree( 1, "" );
				responsible.save();
			}
		}
		ParticipantInfo person = (ParticipantInfo) persons.get( responsibleKey );
		if( responsible == null )
		{
			// neue Person anlegen
			responsible = Person.create( person );
			responsible.setAttribute( PersonIdType.CAMPUS_NET_ID, responsibleKey );
			responsible.save();
		}
		else
		{
			// vorhandene Person updaten
			if( responsible.getArchived() )
			{
				responsible.unarchive();
			}
			// The stored additional field is compared with person.email and the stored email with
			// person.key; when all five agree, nothing is saved.
			if( responsible.getLastName().equals( person.lastName )
			    && responsible.getFirstName().equals( person.firstName )
			    && responsible.getTitle().equals( person.title )
			    && responsible.getAdditional().equals( person.email )
			    && responsible.getEmail().equals( person.key ) )
			{
				// Nichts zu aktualisieren
				return responsible;
			}
			// Keeps the old email because copyFrom overwrites it; it is restored only when the
			// ParticipantInfo has an empty key.
			String email = responsible.getEmail();
			responsible.copyFrom( person );
			// Vorhandene Mail-Adresse behalten, falls keine neue vorliegt
			if( !email.isEmpty() && person.key.isEmpty() )
			{
				responsible.setEmail( email );
			}
			responsible.save();
		}
		return responsible;
	}

	@Override
	public int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	@Override
	public String getName()
	{
		return "Daten hochladen";
	}
}

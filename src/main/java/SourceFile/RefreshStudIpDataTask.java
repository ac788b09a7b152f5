package SourceFile;

import de.talvano.common.Stuff;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Refreshes persons and courses from imported Stud.IP data: e-mail addresses and titles of persons, participant counts and free fields of courses.
 */
public class RefreshStudIpDataTask extends BackgroundTask {
    private static final Logger log = Logger.getLogger( RefreshStudIpDataTask.class );

    // input data
    HashMap personsByLegacyId;  // Person drafts of all the persons to update. Key: legacy ID, value: person draft.
    HashMap courses;            // Course2 drafts of all the courses to update. Key: Stud.IP course draft, value: existing course
    Evaluation database;        // database we work with
    HashMap hashes;             // keys are legacy IDs. Values are current Stud.IP hashes.
    /**
     * Counts changed attributes, not courses; a course with a new participant count and two
     * changed free fields adds 3.
     */
    int courseUpdates;          // number of updates written to the courses
    /**
     * Counts changed attributes, not persons; a name match that also gets a new e-mail and title
     * adds 3.
     */
    int personUpdates;

    /**
     * Matches each imported person to an existing one, trying Stud.IP hash, then legacy ID, then
     * full name. For a match it updates e-mail and title and saves. Courses are refreshed
     * afterwards.
     */
    @Override
    public void execute() {
        int i = 0;
        int entryCount = personsByLegacyId.keySet().size();
        for( Object o : personsByLegacyId.keySet() ) {
            String legacyId = (String) o;
            ParticipantInfo draft = (ParticipantInfo) personsByLegacyId.get( legacyId );
            String newHash = (String) hashes.get( legacyId );

            // Persons take the progress range 1 to 50 percent; courses follow in 51 to 99.
            fireProgress( i++, entryCount, 1, 50, "Erneuere E-Mail-Adressen", Stuff.abbreviate( draft.firstName + " " + draft.lastName, 40 ) );

            // find match
            Person target;
            // A match by hash is taken as is; its hash already agrees.
            if( (target = Person.findByAttribute( PersonIdType.STUDIP_HASH, newHash, database.getSubject() )) == null ) {
                // Fallback for persons stored before hashes were known.
                if( (target = Person.findByAttribute( PersonIdType.STUDIP_LEGACY_ID, legacyId, database.getSubject() )) != null ) {
                    // a person found by legacy id may not have a hash yet. If a different hash is set, the match is rejected.
                    String currentHash = target.getAttribute( PersonIdType.STUDIP_HASH );
                    if( currentHash == null ) {
                        // ok, not yet set
                        log.debug( "Person " + target.getFormattedName() + ": found by legacy id " + legacyId + ", setting hash to " + newHash );
                        target.setAttribute( PersonIdType.STUDIP_HASH, newHash );
                        personUpdates++;
                    } else {
                        // hash is already set. Check whether it's same
                        if( !currentHash.equals( newHash ) ) {
                            // do not accept the match!
                            target = null;
                        }
                    }
                }
            }
            // Also reached when a legacy-ID match was rejected because it carries a different
            // hash.
            if( target == null ) {
                // find by name
                if( (target = Person.findByFullName( draft.lastName, draft.firstName, database.getSubject() )) != null ) {
                    // Only a person without any hash accepts a name match, so a namesake already
                    // bound to another Stud.IP identity is never taken over.
                    if( target.getAttribute( PersonIdType.STUDIP_HASH ) == null ) {
                        target.setAttribute( PersonIdType.STUDIP_HASH, newHash );
                        target.setAttribute( PersonIdType.STUDIP_LEGACY_ID, legacyId );
                        personUpdates++;
                        log.debug( "Person " + target.getFormattedName() + ": found by name, setting hash to " + newHash );
                    } else {
                        // hash is already set, not accepting the match by name
                        target = null;
                    }
                }
            }

            if( target != null ) {
                // draft.key is used as the e-mail address here; it is compared untrimmed but
                // stored trimmed.
                if( !target.getEmail().equals( draft.key ) ) {
                    log.debug( "Person " + target.getFormattedName() + " setting email from " + target.getEmail() + " to " + draft.key );
                    target.setEmail( draft.key.trim() );
                    personUpdates++;
                }
                // set the title as well
                if( !target.getTitle().equals( draft.title ) ) {
                    log.debug( "Person " + target.getFormattedName() + " setting title from " + target.getTitle() + " to " + draft.title );
                    target.setTitle( draft.title.trim() );
                    personUpdates++;
                }
                // Saved for every matched person, also when no field changed. Unmatched drafts are
                // skipped without a message.
                target.save();
            }
        }

        updateCourseCounts( 51, 99 );
    }

    /**
     * Copies participant count and the three free fields from each draft to its course when they
     * differ. Courses that are null or belong to another database are only logged.
     */
    private void updateCourseCounts( int startPercent, int endPercent ) {
        int i = 0;
        for( Object o : courses.keySet() ) {
            StudIpCourse draft = (StudIpCourse) o;
            fireProgress( i++, courses.size(), 51, 99, "Erneuere Teilnehmerzahlen", Stuff.abbreviate( draft.title, 35 ) );
            String legacyId = draft.studIpId;
            Course2 course = (Course2) courses.get( draft );
            if( course != null && course.getKey().equals( database ) ) {
                if( course.getParticipants() != draft.participantCount) {
                    log.debug( "Veranstaltung " + legacyId + ": from " + course.getParticipants() + " to " + draft.participantCount + " participants." );
                    course.setParticipants( draft.participantCount );
                    courseUpdates++;
                }
                // Null-aware comparison. A value in the course and null in the draft also counts
                // as a change: "A" against null sets free field 1 to null.
                if( (course.getFreeField( 1 ) == null && draft.extra1 != null)
                    || (course.getFreeField( 1 ) != null && !course.getFreeField( 1 ).equals( draft.extra1 )) ) {
                    course.setFreeField( 1, draft.extra1 );
                    courseUpdates++;
                }
                if( (course.getFreeField( 2 ) == null && draft.extra2 != null)
                    || (course.getFreeField( 2 ) != null && !course.getFreeField( 2 ).equals( draft.extra2 )) ) {
                    course.setFreeField( 2, draft.extra2 );
                    courseUpdates++;
                }
                if( (course.getFreeField( 3 ) == null && draft.extra3 != null)
                    || (course.getFreeField( 3 ) != null && !course.getFreeField( 3 ).equals( draft.extra3 )) ) {
                    course.setFreeField( 3, draft.extra3 );
                    courseUpdates++;
                }
                course.writeChanges();
            } else {
                log.debug( "not updating " + course );
            }
        }
    }

    @Override
    public String getName() {
        return "Daten auffrischen";
    }

    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }
}

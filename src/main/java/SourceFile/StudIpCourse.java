/*
 * Plain data holder for one course read from a Stud.IP export, filled once through the constructor
 * and read through package-visible fields. Identity rests on studIpId alone: equals and hashCode
 * ignore every other field. Two drafts with the same ID but different titles or counts are
 * therefore equal, and as map keys a later put replaces the earlier value.
 */
package SourceFile;

import java.util.Vector;

/**
 * Represents the data of a Stud.IP course.
 */
public final class StudIpCourse {
    String kvvId;
    String title;
    /**
     * Keys of the lecturers.
     */
    Vector lecturerKeys;
    /**
     * Category of the course; courses are grouped by it for selection.
     */
    String category;
    /**
     * Type of the course.
     */
    String type;
    /**
     * Stud.IP internal ID of the course.
     */
    String studIpId;
    /**
     * Compared against the stored course's participant count when data is refreshed.
     */
    int participantCount;
    /**
     * Free field 1 from Stud.IP.
     */
    String extra1;
    String extra2;
    String extra3;

    public StudIpCourse( String kvvId, String title, Vector lecturerKeys, String category, String type, String studIpId, int participantCount, String extra1,
                         String extra2, String extra3 ) {
        this.kvvId = kvvId;
        this.title = title;
        this.lecturerKeys = lecturerKeys;
        this.category = category;
        this.type = type;
        this.studIpId = studIpId;
        this.participantCount = participantCount;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
    }

    @Override
    public String toString() {
        // Builds a single line listing every field, with the lecturer keys rendered by the
        // Vector's own toString.
        StringBuilder s = new StringBuilder( "kvvid=" );
        s.append( kvvId ).append( "; " );
        s.append( "titel = " ).append( title ).append( "; " );
        s.append( "dozKeys = " ).append( lecturerKeys ).append( "; " );
        s.append( "category = " ).append( category ).append( "; " );
        s.append( "typ = " ).append( type ).append( "; " );
        s.append( "studIpId = " ).append( studIpId );
        s.append( ": participants = " ).append( participantCount ).append( "; " );
        s.append( "free1 = " ).append( extra1 ).append( "; " );
        s.append( "free2 = " ).append( extra2 ).append( "; " );
        s.append( "free3 = " ).append( extra3 );
        return s.toString();
    }

    @Override
    public boolean equals( Object o ) {
        if( this == o )
            return true;
        if( o == null || getClass() != o.getClass() )
            return false;

        StudIpCourse that = (StudIpCourse) o;

        // Null-safe comparison: two courses that both lack an ID count as equal.
        if( studIpId != null ? !studIpId.equals( that.studIpId ) : that.studIpId != null )
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A missing ID hashes to 0, which keeps hashCode consistent with equals for courses
        // without an ID.
        return (studIpId != null ? studIpId.hashCode() : 0);
    }
}

/*
 * Value holder for one course of an import, with equality and hash based only on its external ID.
 */
package SourceFile;

import java.util.List;

public final class ImportCourse {

    /**
     * Event number shown in the summary; the constructor takes it as its second argument, after
     * the external ID.
     */
    String eventId;
    String title;
    String category;
    String type;
    int participantCount;
    String externalId;
    /**
     * Keys of the course's lecturers, kept as the list passed to the constructor.
     */
    List lecturerKeys;

    public ImportCourse(String extId, String id, String title, String category, String type, int participantCount, List lecturerIds) {
        this.eventId = id;
        this.title = title;
        this.category = category;
        this.type = type;
        this.participantCount = participantCount;
        this.externalId = extId;
        this.lecturerKeys = lecturerIds;
    }

    @Override
    public final int hashCode() {
        // Matches equals: courses with the same externalId share a hash, and a null externalId
        // hashes to 0.
        int result;
        if (this.externalId != null) {
            result = this.externalId.hashCode();
        } else {
            result = 0;
        }
        return result;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            ImportCourse importCourse = (ImportCourse) o;
            // Two courses that both lack an externalId count as equal, whatever their titles or
            // other fields.
            if (this.externalId != null ? !this.externalId.equals(importCourse.externalId) : importCourse.externalId != null) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder;
        (stringBuilder = new StringBuilder()).append("kvvid=");
        stringBuilder.append(this.eventId);
        stringBuilder.append("; ");
        stringBuilder.append("titel=");
        stringBuilder.append(this.title);
        stringBuilder.append(";");
        stringBuilder.append("dozKeys=");
        stringBuilder.append(this.lecturerKeys);
        stringBuilder.append("; ");
        stringBuilder.append("typ=");
        stringBuilder.append(this.type);
        stringBuilder.append("; ");
        stringBuilder.append("participants=");
        stringBuilder.append(this.participantCount);
        stringBuilder.append(";");
        stringBuilder.append("category=");
        stringBuilder.append(this.category);
        stringBuilder.append("; ");
        stringBuilder.append("extId=");
        stringBuilder.append(this.externalId);
        return stringBuilder.toString();
    }
}

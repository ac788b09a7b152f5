package SourceFile;

import java.util.Map;

/**
 * One parsed line of a course CSV import: the lecturer, the lecturer names or ids as given (null
 * when the line names the lecturer by its own fields), category, course type, the course itself
 * and the optional attributes (AttributeKey to value).
 */
final class CourseCsvRecord {
    final ParticipantInfo participant;
    final String nameOrIds;
    final Category2 category;
    final EventType eventType;
    final CourseSpec template;
    /** The course (the same as template). */
    final CourseSpec course;
    final Map optionalFields;
    /** The optional attributes (the same as optionalFields). */
    final Map attributes;

    CourseCsvRecord(ParticipantInfo participant, String nameOrIds, Category2 category, EventType eventType,
                  CourseSpec template, Map optionalFields) {
        this.participant = participant;
        this.nameOrIds = nameOrIds;
        this.category = category;
        this.eventType = eventType;
        this.template = template;
        this.course = template;
        this.optionalFields = optionalFields;
        this.attributes = optionalFields;
    }
}

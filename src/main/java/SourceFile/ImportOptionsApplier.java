package SourceFile;

import org.apache.log4j.Logger;

/**
 * A course import task that can apply the import options on the imported courses.
 */
public class ImportOptionsApplier extends EvaluationImportTask {

   	static {
   		Logger.getLogger(ImportOptionsApplier.class);
   	}

   	/**
   	* {@inheritDoc}
   	 */
   	@Override
   	public final void onCourseImported(Course2 course, CourseEntry entry) {
   		// Other entry types are left untouched and are not saved.
   		if (entry instanceof CourseEntry2) {

   			ResultMode questionMode = null;

   			// Get the question mode.
   			switch (((CourseEntry2) entry).exclusionCode) {

   				case "K":
   					questionMode = ResultMode.ALL_DOZ_TOGETHER;
   					break;

   				case "Q":
   					questionMode = ResultMode.DOZ_SELECT;
   					break;

   				case "J":
   					questionMode = ResultMode.ALL_DOZ_TOGETHER;
   					break;

   				case "P":
   					questionMode = ResultMode.DOZ_SELECT;
   					break;
   			}

   			// Apply the question mode.
   			if (questionMode != null) {
   				course.setAttribute(AttributeKey.PARALLEL_VERANST, questionMode.code);
   			}

   			// Apply the participant count if set.
   			if (((CourseEntry2) entry).participantCount != -1) {
   				course.setParticipants(((CourseEntry2) entry).participantCount);
   			}

   			// Set the exclusion code.
   			course.setAttribute(AttributeKey.STUDIP_VL_ID, ((CourseEntry2) entry).exclusionCode);

   			// Save the changes.
   			course.writeChanges();

   		}
   	}
}

package SourceFile;

public final class CourseQuestionnairePair implements Checkable {
	public Course2 course;
	public Evaluation questionnaire;

	public CourseQuestionnairePair(Course2 course, Evaluation questionnaire) {
		this.course = course;
		this.questionnaire = questionnaire;
	}

	/**
	 * Valid only if both parts are valid; both must be non-null, or this throws.
	 */
	@Override
	public final boolean isValid() {
		return course.isValid() && questionnaire.isValid();
	}
}

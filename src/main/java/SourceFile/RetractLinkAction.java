/*
 * Retracts the link between a course and a questionnaire, which arrive together as a
 * CourseQuestionnairePair target.
 */
package SourceFile;

public final class RetractLinkAction extends AbstractRetractLinkAction {

	@Override
	protected final Course2 getEvaluation() {
		return ((CourseQuestionnairePair) target).course;
	}

	@Override
	protected final Evaluation getCatalog() {
		return ((CourseQuestionnairePair) target).questionnaire;
	}

	@Override
	public final String format2(Object candidate) {
		return null;
	}
}

/*
 * Reset action that invalidates a course's paper questionnaire. For a course whose printing is not
 * yet set, it is unavailable and gives a reason.
 */
package SourceFile;

final class InvalidatePaperQuestionnaireAction2 extends ResetEventPage {
	private InvalidatePaperQuestionnaireAction2() {
		super(ResetMode.INVALIDATE_PAPERQ);
	}

	@Override
	public final String describeWave(Course2 course) {
		return !course.printing.isSet() ? "Es wurde noch kein Fragebogen erzeugt." : null;
	}

	@Override
	public final String getName() {
		return "Papierfragebogen entwerten";
	}

	@Override
	public final String format2(Object value) {
		return describeWave((Course2) value);
	}

	/**
	 * Package-visible constructor; the byte argument is not used.
	 */
	InvalidatePaperQuestionnaireAction2(byte marker) {
		this();
	}
}

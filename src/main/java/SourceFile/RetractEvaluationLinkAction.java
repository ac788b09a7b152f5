/*
 * Retracts the link between the target course and the current evaluation from AppContext.
 */
package SourceFile;

public final class RetractEvaluationLinkAction extends AbstractRetractLinkAction {

	@Override
	protected final Course2 getEvaluation() {
		return (Course2) target;
	}

	@Override
	protected final Evaluation getCatalog() {
		return AppContext.getEvaluation();
	}

	@Override
	public final String format2(Object candidate) {
		return null;
	}
}

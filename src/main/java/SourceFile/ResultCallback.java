package SourceFile;

final class ResultCallback implements ProfileListener {

	private QuestionFilter3 handler;
	private QuestionViewPanel owner;

	ResultCallback(QuestionViewPanel owner, QuestionFilter3 handler) {
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public final void onProfileChanged(Question4 qc) {
		handler.addQuestion(qc);
		// The filter changed, so the filtered evaluation is shown again.
		owner.listener.showFilteredEvaluation(null);
	}
}

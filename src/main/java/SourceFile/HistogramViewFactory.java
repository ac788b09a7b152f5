package SourceFile;

/**
 * Creates histogram views for questions.
 */
public final class HistogramViewFactory extends QuestionFactory {

	/**
	 * The shared instance.
	 */
	private static QuestionFactory instance;

	/**
	 * Returns the shared instance, creating it on first use.
	 */
	public static QuestionFactory getInstance() {

		// Created lazily without locking; every later call returns the same instance.
		if (instance == null)
			instance = new HistogramViewFactory();

		return instance;

	}

	/**
	 * Private.
	 */
	private HistogramViewFactory() {
		// nothing needed here
	}

	/**
	 * Creates a histogram view for the given question.
	 */
	@Override
	protected final QuestionPanel4 createQuestion(Question4 question, Survey source) {

		// The survey's tally is the data behind each histogram.
		return new HistogramPanel(question, source.tally);

	}

	/**
	 * Returns true.
	 */
	@Override
	public final boolean supportsGroups() {
		return true;
	}

}

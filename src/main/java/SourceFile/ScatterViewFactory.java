package SourceFile;

/**
 * Creates scatter plot views for questions.
 */
public final class ScatterViewFactory extends QuestionFactory {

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
			instance = new ScatterViewFactory();

		return instance;

	}

	/**
	 * Private.
	 */
	private ScatterViewFactory() {
		// nothing needed here
	}

	/**
	 * Creates a scatter plot view for the given question.
	 */
	@Override
	protected final QuestionPanel4 createQuestion(Question4 question, Survey source) {

		// The survey's tally is the data behind each scatter plot.
		return new ScatterPlotPanel(question, source.tally);

	}

	/**
	 * Returns true.
	 */
	@Override
	public final boolean supportsGroups() {
		return true;
	}

}

/*
 * Holds one question's descriptive fields and its answer arrays in public mutable fields; the
 * constructors store the arrays by reference without copying them.
 */
package SourceFile;

public final class QuestionRecord
{

	public String name;

	public String label;

	public String code;

	public String description;

	public String category;

	public String[] answerTexts;
	public boolean multipleChoice;
	public String[] answers;

	/**
	 * answerNumber is 1-based: setAnswer(1, s) writes answers[0], while 0 or any value above
	 * answers.length throws ArrayIndexOutOfBoundsException.
	 */
	public final void setAnswer(int answerNumber, String s) {
		answers[answerNumber - 1] = s;
	}

	public QuestionRecord(String name, String label, String code, String description, String category, boolean multipleChoice, String[] answers)
	{
		// Delegates with answerTexts left null.
		this (name, label, code, description, category, multipleChoice, answers, null);
	}

	public QuestionRecord(String name, String label, String code, String description, String category, boolean multipleChoice, String[] answers,
			String[] answerTexts)
	{
		super();
		this.name = name;
		this.label = label;
		this.code = code;
		this.description = description;
		this.category = category;
		this.multipleChoice = multipleChoice;
		this.answers = answers;
		this.answerTexts = answerTexts;
	}
}

/*
 * Display flags shared by the result renderers; only the extra-cell flag can be read back, which
 * ImageResultFilter does.
 */
package SourceFile;

public interface ResultOptions {

	public void setShowGrade(boolean grade);

	public void setShowPoints(boolean points);

	public void setShowDetails(final boolean details);

	public void setShowCorrectAnswer(final boolean correctAnswer);

	public void setShowExtraCell(final boolean extra);

	public boolean isShowExtraCell();

}

/*
 * Single-method callback that receives a StatusMessage.
 */
package SourceFile;

public interface QuestionListener {
	void onQuestionChanged(StatusMessage itemConnection);
}

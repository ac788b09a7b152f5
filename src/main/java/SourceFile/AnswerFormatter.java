/*
 * Turns one answer key of a question into text for an export.
 */
package SourceFile;

interface AnswerFormatter {

	String formatAnswer(Question3 q, String answer);
}

package SourceFile;

/**
 * Visitor fuer die Zeilen des Fragebogens
 */
public interface QuestionnaireRowVisitor {

	/**
	 * QuestionnaireRow.accept calls this only for rows of type QUESTION.
	 */
	public void visit(QuestionnaireRow qr);

}

/*
 * Returns the label field of each Setting it is given; QuestionnaireDialog passes it to its reset
 * confirmation.
 */
package SourceFile;

/**
 * Liefert die Beschriftung einer Einstellung.
 * 
 */
final class NameLabelProvider implements TextDescriber {
	@Override
	public final String describe(Object item) {
		Setting itm = (Setting) item;
		return itm.label;
	}

	NameLabelProvider(QuestionnaireDialog owner) {
		this.owner = owner;
	}

	private QuestionnaireDialog owner;
}

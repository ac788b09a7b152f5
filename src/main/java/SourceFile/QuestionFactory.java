package SourceFile;

public abstract class QuestionFactory {

	/**
	 * Returns null for item types other than TextBlock and Question4. Question panels are built
	 * here, so callers receive them with their components already built.
	 */
	public final QuestionComponent createView(PageElement item, Survey document) {
		
		// standalone textblock:
		if (item instanceof TextBlock) {
			TextBlock tb = (TextBlock)item;
			return new HeadingTextPanel(tb);
		}
		
		if (item instanceof Question4) {
			Question4 q = (Question4)item;
			QuestionPanel4 panel = createQuestion(q, document);
			panel.build();
			return panel;
		}
		return null;
	}
	
	protected abstract QuestionPanel4 createQuestion(Question4 item, Survey document);

	/**
	 * Erzeugt true, falls diese Frage gruppiert werden kann.
	 * 
	 * @return <code>true</code>, falls hier Gruppen unterstützt werden.
	 */
	public abstract boolean supportsGroups();
	
}

package SourceFile;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Seite zur Spaltenzuordnung, die dem Nutzer einen Hinweis zu den Pseudonymen gibt
 */
public class PseudonymHintPage extends AbstractAssignColumnsStep {

	/** Der Logger */
	private static final Logger logger = Logger.getLogger(PseudonymHintPage.class);

	/**
	 * Erzeugt eine neue Seite mit den übergebenen Auswahlmöglichkeiten
	 */
	public PseudonymHintPage(List<Class> restrictTargetClasses) {
		super(restrictTargetClasses);
	}

	/**
	 * @see SourceFile.AbstractAssignColumnsStep#getHintText()
	 */
	@Override
	public final String getHintText() {
		// This method is final, so subclasses cannot change the hint. It returns a fixed German
		// text without any message lookup.
		return "Wenn Sie keiner Spalte den Wert \"Pseudonym\" zuweisen, werden automatisch Pseudonyme für die Befragten erzeugt.";
	}

}

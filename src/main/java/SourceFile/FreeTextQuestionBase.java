package SourceFile;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Basis-GUI-Klasse zur Anzeige von Freitextfragen.
 *
 */
public class FreeTextQuestionBase extends HintEditor {

	/**
	 * Initialisiert dieses GUI-Objekt.
	 * 
	 * @param showSections
	 *            ob die Hilfeabschnitte angezeigt werden sollen
	 */
	public FreeTextQuestionBase(final boolean showSections) {
		super(showSections);
	}

	private static final Logger logger = Logger.getLogger(FreeTextQuestionBase.class);

	/**
	 * Final and always throws: this view displays free-text questions but never creates one from
	 * its fields.
	 */
	@Override
	public final Block getItem() {
		throw new UnsupportedOperationException("Cannot create a free-text question.");
	}

	@Override
	protected ImageIcon getIcon() {
		return BlockType.FREETEXT.icon;
	}

	@Override
	public String getTypeName() {
		return BlockType.FREETEXT.label;
	}

}

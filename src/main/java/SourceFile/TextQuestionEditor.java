package SourceFile;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Editor für Freitextfragen.
 *
 */
public class TextQuestionEditor extends OnlineLinkEditor {

	private static final Logger logger = Logger.getLogger(TextQuestionEditor.class);

	/**
	 * Erzeugt einen Freitextfragen-Editor.
	 * 
	 * @param showFooter
	 *            soll der Header angezeigt werden
	 * @param showComment
	 *            soll ein Feld für Kommentare angezeigt werden
	 * @param showSections
	 *            sollen die Hilfeabschnitte auf der rechten Seite angezeigt
	 *            werden
	 */
	public TextQuestionEditor(final boolean showFooter, final boolean showComment, final boolean showSections) {
		super(showFooter, showComment, showSections);
	}

	/**
	 * No extra rows; this editor shows only what OnlineLinkEditor lays out.
	 */
	@Override
	protected void addExtraRows(final ScrollableMigPanel migPanel) {
		// leer
	}

	@Override
	public void createLabels() {
		super.createLabels();
	}
	
	@Override
	protected ImageIcon getIcon() {
		return BlockType.FREETEXT.icon;
	}

	@Override
	public String getTypeName() {
		return BlockType.FREETEXT.label;
	}

	@Override
    public void saveToItem(final Block i) {
		final FreeTextQuestion q = (FreeTextQuestion) i;
		saveQuestion(q);
	}

	private void refreshView(final FreeTextQuestion q) {
		super.loadQuestion(q);
		disable();
		// The scroll position is reset on each load, inside the disable()/enable() bracket.
		resetScroll();
		enable();
	}

	/**
	 * saveToItem and saveQuestionFromModel both end here; the base save runs before applyChanges.
	 */
	private void saveQuestion(final FreeTextQuestion fq) {
		super.saveToQuestion(fq);
		applyChanges(fq, fq.parent, false);
	}

	@Override
	public void loadQuestion(final Question2 question) {
		final FreeTextQuestion q = (FreeTextQuestion) question;
		refreshView(q);
	}

	/**
	 * This calls the private saveQuestion, which calls super.saveQuestionFromModel, so control
	 * never comes back into this override.
	 */
	@Override
	public void saveToQuestion(final Question2 question) {
		final FreeTextQuestion abaq = (FreeTextQuestion) question;
		saveQuestion(abaq);
	}

	@Override
	public void setItem(Block i) {
		FreeTextQuestion q = (FreeTextQuestion)i;
		refreshView(q);
	}

}

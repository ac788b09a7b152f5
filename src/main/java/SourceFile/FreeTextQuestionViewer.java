package SourceFile;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Zeigt die Eigenschaften einer Freitextfrage an.
 * 
 */
public class FreeTextQuestionViewer extends ReadOnlyQuestionEditor {

	/**
	 * Initialisiert dieses GUI-Objekt.
	 * 
	 * @param showFooter
	 *            ob der Kopf angezeigt werden soll
	 * @param showComment
	 *            wird nicht ausgewertet
	 * @param showSections
	 *            wird nicht ausgewertet
	 */
	public FreeTextQuestionViewer(final boolean showFooter, final boolean showComment, final boolean showSections) {
		// Comment and help sections are always off in this read-only view, whatever the caller
		// passes; only showFooter is forwarded.
		super(showFooter, false, false, false);
	}

	@Override
	protected StringBuilder buildInfoText(Question2 q) {
		// The publication and line notes are appended after the base info text; a question that is
		// not a FreeTextQuestion fails here with a ClassCastException.
		final FreeTextQuestion ftq = (FreeTextQuestion) q;
		final StringBuilder typeElements = super.buildInfoText(ftq);
		appendAnswerNote(true, typeElements, ftq);
		return typeElements;
	}

	/**
	 * Fügt in die gegebene StringBuilder-Instanz einen Hinweis ein, ob die
	 * Antworten auf die Frage veröffentlicht werden (falls gewünscht) und wie
	 * viele Zeilen für das Antwortfeld vorgesehen sind.
	 * 
	 * @param showDistributor
	 *            ob zusätzlich angegeben werden soll, ob die Antworten
	 *            veröffentlicht werden
	 * @param typeElements
	 *            der StringBuilder, an den der Hinweis angefügt werden soll. Er wird von dieser Methode modifiziert.
	 * @param q
	 *            die Frage, für die der Hinweis gelten soll
	 */
	protected static void appendAnswerNote(final boolean showDistributor, final StringBuilder typeElements,
			final FreeTextQuestion q) {
		if (showDistributor) {
			// A <br/> is added only when text already precedes it, so the note never starts with
			// an empty line.
			if (typeElements.length() > 0) {
				typeElements.append("<br/>");
			}
			final String distributorText;
			if (q.required2) {
				distributorText = "Antworten auf diese Frage werden veröffentlicht";
			} else {
				distributorText = "Antworten auf diese Frage werden nicht veröffentlicht";
			}
			typeElements.append(distributorText);
		}
		if (typeElements.length() > 0) {
			typeElements.append("<br/>");
		}
		int lines = q.lineCount;
		// A limit of 0 means no specific count, so the note reports defaultLines instead, e.g. "7
		// Zeilen".
		if (lines == 0) {
			lines = AnswerLinesQuestionEditor.defaultLines;
		}
		final String linesText;
		// Singular wording is used only for exactly one line; 0 never reaches this point, and
		// negative counts take the plural branch.
		if (lines != 1) {
			linesText = "Für diese Frage sind " + lines + " Zeilen als Antwortfeld vorgesehen.";
		} else {
			linesText = "Für diese Frage ist eine Zeile als Antwortfeld vorgesehen.";
		}
		typeElements.append(linesText);
	}

	@Override
	public void saveToItem(final Block i) {
		final FreeTextQuestion ftq = (FreeTextQuestion) i;
		super.saveToQuestion(ftq);
	}

	@Override
    public Block getItem() {
		// das Feld ist schreibgeschützt
		return null;
	}

	@Override
	public void saveToQuestion(final Question2 q) {
		final FreeTextQuestion ftq = (FreeTextQuestion) q;
		super.saveToQuestion(ftq);
	}

	@Override
    public void refresh3() {
		super.refresh3();
		disable();
		enable();
	}

	@Override
    public void save() {
		super.save();
	}

	/**
	 * The question is loaded between disable() and enable(), the same bracket the other editors
	 * put around programmatic field updates.
	 */
	private void refreshView(final FreeTextQuestion q) {
		super.loadQuestion(q);
		disable();
    	enable();
	}

	@Override
    public void createLabels() {
		super.createLabels();
	};

	@Override
	protected ImageIcon getIcon() {
		return BlockType.FREETEXT.icon;
	}

	@Override
	public String getTypeName() {
		return BlockType.FREETEXT.label;
	}

	private static final Logger logger = Logger.getLogger(FreeTextQuestionViewer.class);

	@Override
    public void loadQuestion(final Question2 question) {
		final FreeTextQuestion q = (FreeTextQuestion) question;
		refreshView(q);
	}

	@Override
	public void setItem(final Block i) {
		final FreeTextQuestion q = (FreeTextQuestion) i;
		refreshView(q);
	}

}

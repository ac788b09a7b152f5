/*
 * Combo box that carries an HTML hint: when no common language exists, questions use each
 * catalogue's main language and other texts are German. The constructors pass the refreshable and
 * the optional client id and title to EmptyAwareComboBox. setTextDescriber installs the converter
 * that decides how entries are shown.
 */
package SourceFile;

/**
 * Hinweis zur gemeinsamen Sprache
 */
public final class LanguageNotice extends EmptyAwareComboBox {

	public static final String commonLanguageHint = FormatHelper.wrapHtml("Wenn keine gemeinsame Sprache vorhanden ist, werden die Fragen<br/>in der Hauptsprache des jeweiligen Fragenkatalogs<br/>und die sonstigen Texte auf deutsch erzeugt.");

	public LanguageNotice(Refreshable alignment) {
	    this(alignment, null, null);
	}
	
	public LanguageNotice(Refreshable alignment, String clientId, String title) {
	    super(alignment, clientId, title);
	}

	/** Sets how the languages are shown. */
	public final void setTextDescriber(TextDescriber describer) {
		setConverter(describer);
	}
}

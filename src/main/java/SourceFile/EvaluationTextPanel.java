/*
 * Edits a supplemental text for a course's evaluation documents, with one text per language. A
 * language box picks which language's text the text area shows. refresh6 fills the box from the
 * course's languages, loads the selected text and flags the case where some languages have a text
 * and others do not. EvaluationTextActionListener saves and reloads on each language switch, and
 * bind saves when the page stores the course. The updating flag keeps that listener quiet while
 * refresh6 changes the box itself.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.Color;
import java.awt.Component;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

final class EvaluationTextPanel extends HeaderConfigPanel {
	private JLabel hintLabel;
	private CommentTextArea textArea;
	LanguageComboBox languageBox;
	Language currentLanguage;
	boolean updating = true;	 // true: weiter machen with action, false: in updating
	final TableView view;

	public EvaluationTextPanel(TableView view) {
		super(view);
		this.view = view;
		languageBox = new LanguageComboBox();
		// Editing is disabled while the view is sorted; the text area gets the same check.
		languageBox.setEnabled(!view.isSortingEnabled());
		languageBox.addActionListener(new EvaluationTextActionListener(this, view));
		textArea = UiFactory.createTextEditor(5, 60, null);
		textArea.setEnabled(!view.isSortingEnabled());
		hintLabel = UiFactory.createLabel("Der Auswertungstext ist nicht in alle Veranstaltungssprachen übersetzt");
		hintLabel.setForeground(Color.RED.darker());
		JScrollPane sp = UiFactory.createScrollPane((Component) textArea);
		sp.setPreferredSize(UiConstants.WIDE_PANEL_SIZE);
		sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		MigPanel content = new MigPanel(new LC().insetsAll("0").fill().hideMode(0). wrapAfter(1));
		content.add(UiFactory.createLabel("Individueller Auswertungstext für diese Veranstaltung:"));
		
		// Without this feature the box is not shown, but refresh6 still fills it, and its
		// selection still decides which language's text is edited.
		if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N)) {
			content.add(languageBox, new CC().split(2));
			content.add(hintLabel);
		}
		
		content.add(sp, new CC().grow().push());
		contentPanel.add(content);
	}

	public void saveAndRefresh(Course2 table){
		// Runs before saveText so that any pending change of the text area is reported before its
		// text is read.
		textArea.fireIfChanged();
		saveText(table);
		TableView.refreshAfterTextSave(view);
	}

	void saveText(Course2 table) {
		// With no language selected, nothing is stored; loadText uses the same guard.
		if (currentLanguage == null)
			return;
		table.setSupplementalText(currentLanguage, textArea.getText());
		table.writeChanges();
	}

	void loadText(Course2 table) {
		if (currentLanguage == null)
			return;
		textArea.setText(table.getSupplementalText(currentLanguage));
	}

	public String getTitle(){
		return "Ausw.text";
	}

	public String getDescription() {
		return "Zusätzlicher Text für die Auswertungsdokumente";	
	}

	public void refresh6() {
		super.refresh6();
		// Set to false before setLanguages, so any action event raised while the box is refilled
		// is ignored by the listener and does not save the area's old text into this course. It is
		// set back to true at the end.
		updating = false;
		Course2 table = (Course2) view.getValue();
		List languages = table.getLanguagesList();
		boolean all = false;
		boolean one = false;
		// all becomes true once any language has an empty text, and one becomes true once any
		// language has a non-empty text; the loop stops when both are set. Example: German with
		// text and English empty sets both, so the hint shows. If every language has a text, only
		// one is set and the hint stays hidden.
		for (Iterator it = languages.iterator(); it.hasNext() && !(all && one); ) {
			Language lang = (Language) it.next();
			if(Stuff.isEmpty(table.getSupplementalText(lang), true)) {
				all = true;
			}
			else {
				one = true;
			}
		}
		hintLabel.setVisible(all && one);
		languageBox.setLanguages(languages, null);
		currentLanguage = languageBox.getSelectedLanguage();
		loadText(table);
		TableView.refreshAfterTextLoad(view);
		updating = true;
	}

	@Override
	public void bind(Object object) {
		saveAndRefresh((Course2) object);
	}
}

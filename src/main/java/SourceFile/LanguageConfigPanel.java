/*
 * Config panel that chooses the languages of the selected course. refresh6 offers the evaluation's
 * languages plus any used languages not yet listed, and bind writes the panel's choice back to the
 * course. Changes in the language table reach the save listeners through LanguageTableListener.
 * Subclasses swap in another list panel.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

public class LanguageConfigPanel extends ConfigPanel {
	protected LanguageListPanel panel;
	private AbstractTableView page;

	public LanguageConfigPanel(AbstractTableView page){
		this.page = page;
		panel = new LanguageListPanel(new LanguageTableListener(this));
	}

	/**
	 * Uses the given list panel for getComponent, refresh6 and saving the languages.
	 */
	public LanguageConfigPanel(LanguageListPanel panel, AbstractTableView page){
		// panel may be null here. Subclasses pass null and assign their own panel after super,
		// because that panel's listener needs this.
		this.panel = panel;
		this.page = page;		
	}

	public JComponent getComponent() {
		return panel.createContent();
	}

	public String getTitle(){
		return "Sprachen";
	}

	public void refresh6(){
		Course2 sheet = (Course2) page.getValue();
		List selected = new ArrayList();
		// A null sheet leaves the list empty and passes null on to the panel.
		if (sheet != null) {
			selected.addAll(sheet.getEvaluation().getLanguages());
			// A used language is appended only if it is not already listed, so the evaluation's
			// own languages come first and nothing appears twice. Example: languages [de, en] and
			// used [en, fr] give [de, en, fr].
			for (Iterator iterator = sheet.getEvaluation().getUsedLanguages().iterator(); iterator.hasNext();) {
				Language language = (Language) iterator.next();
				if (! selected.contains(language))
					selected.add(language);
			}
		}
		panel.refreshSelection(sheet, (ArrayList) selected);
	}


	public void saveLanguages(Course2 sheet) {
		List old = sheet.getLanguagesList();
		List l = panel.getLanguages();
		// List.equals also compares order, so a reordered list counts as a change and is written.
		if(old.equals(l)){
			// nothing changed
			return;
		}
		sheet.setLanguages(l);
		sheet.writeChanges();
		panel.repaint();
		page.repaint();
	}

	@Override
	public String getDescription() {
		return "Sprachen wählen";
	}

	@Override
	public void bind(Object object) {
		saveLanguages((Course2) object);
	}
}

/*
 * Page for the system-wide CSV export. createComponent builds the evaluation and catalog
 * selectors, the separator fields, the target directory chooser and one button per export task.
 * ExportButtonListener and ExportQuestionsListener read the package-visible fields when their
 * buttons are clicked. The two selectors are only assigned in createComponent, so both listeners
 * depend on it having run.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Oberfläche der CSV-Generierung.
 */
public final class ExportPage extends ModulePage {

	// Fragenkataloge für den Export
	LanguageList catalogSelector;

	// Evaluationen für den Export
	LanguageList evaluationSelector;

	// Auswahlfenster für Trennzeichen
	CsvDelimiterPanel separatorOptions = new CsvDelimiterPanel();

	// Auswahlfenster für Zielverzeichnis
	FileSettingField targetDirChooser = new FileSettingField(FileChooserMode.SAVE_DIR, "exportGlobalRaw");

	/**
	 * Question selection dialog, null until ExportQuestionsListener first creates it and reused
	 * after that.
	 */
	QuestionSelectionPage questionDialogAction;


	@Override
	public final String getTitle() {
		return "Export";
	}


	@Override
	public final String getDescription() {
		return "Systemweiter Datenexport";
	}


	@Override
	public final String getTooltip() {
		return "Export von Daten";
	}


	@Override
	public final ModuleInfo getIcons() {
		return ModuleInfo.ofNames("sp_export", "np_bg", null);
	}


	@Override
	protected final JComponent createComponent() {

		// Offers the non-archived descendants of the subject that is current when the page is
		// built.
		evaluationSelector = LanguageListFactory.createGroupedPanel(Subject.getNonArchivedDescendants(AppContext.getCurrentSubject()));
		catalogSelector = LanguageListFactory.createLanguagePanel();

		LC outerPanelLayout = new LC().wrapAfter(2).minWidth("600px");
		JButton questionSelectorButton = new JButton("Strukturdaten-Fragen wählen");
		questionSelectorButton.addActionListener(new ExportQuestionsListener(this));

		ScrollableMigPanel panel;		
		panel = new ScrollableMigPanel(outerPanelLayout);				
		
		panel.add(UiFactory.createLabel("Evaluationen wählen", UiConstants.HEADING_FONT), new CC().wrap());
		// Both selectors share the size group "zuw", so they get the same width.
		panel.add(evaluationSelector, new CC().minWidth("600px").wrap().sizeGroupX("zuw").wrap());
		panel.add(UiFactory.createLabel("Fragenkataloge wählen", UiConstants.HEADING_FONT), new CC().wrap());		
		// No wrap here, so the question button takes the second column next to the catalog
		// selector.
		panel.add(catalogSelector, new CC().minWidth("600px").sizeGroupX("zuw"));
		panel.add(questionSelectorButton, new CC().gapBefore("unrel").wrap());		

		panel.add(UiFactory.createLabel("Trennzeichen", UiConstants.BOLD_LARGE_FONT), new CC().wrap());

		panel.add(UiFactory.createLabel("Spaltentrennzeichen"), new CC().split(4));
		panel.add(separatorOptions.columnDelimiterField, new CC().gapX("rel", "unrel"));
		panel.add(UiFactory.createLabel("Texttrennzeichen"), new CC().gapX("", "rel"));
		panel.add(separatorOptions.textDelimiterField, new CC().wrap());
		
		panel.add(UiFactory.createLabel("Dezimaltrennzeichen"), new CC().gapX("", "rel"));
		panel.add(separatorOptions.decimalSeparatorField, new CC().wrap());

		panel.add(UiFactory.createLabel("Zielverzeichnis", UiConstants.BOLD_LARGE_FONT), new CC().wrap());

		panel.add(targetDirChooser.getPathField(), new CC().split(2));
		panel.add(targetDirChooser.button, new CC().wrap());

		panel.add(UiFactory.createLabel("Aktionen", UiConstants.BOLD_LARGE_FONT), new CC().wrap());
		int buttonCount = 0;

		// Each task gets its own button and listener; adding a task to this list adds a button.
		List<AbstractExportTask> exportActions = new ArrayList<AbstractExportTask>();
		exportActions.add(new AverageExport());
		exportActions.add(new StructureDataExport());

		for(AbstractExportTask exportAction:exportActions) {

			buttonCount++;
			JButton exportButton = new JButton(exportAction.getName());
			exportButton.addActionListener(new ExportButtonListener(this, exportAction));

			CC constraints = new CC();
			// Every odd-numbered button opens a cell split in two, so buttons pair up. With two
			// tasks, button 1 splits its cell and button 2 fills the second half.
			if (buttonCount % 2 == 1) {
				constraints.split(2);
			}

			panel.add(exportButton, constraints);
		}

		// An empty label with a wrap closes the button row.
		panel.add(UiFactory.createLabel(""), new CC().wrap());

		return panel;
	}

}

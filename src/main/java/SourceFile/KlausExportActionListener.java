/*
 * Handles the exam export button: it reads the selected radio option, asks for a target location,
 * copies the panel's choices into the owner's reusable exporter objects and queues that exporter
 * with ActionRunner. The options are tested in the order detailed, raw, quality, questionnaire,
 * the first selected one runs and returns, and if none is selected nothing happens. Each branch
 * stops with an info message when its chooser yields no location.
 */
package SourceFile;

import de.talvano.zensus.gui.KlausMain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

/**
 * Listens for the press of the export button and invokes the selected export task with the
 * current parameters.
 */
final class KlausExportActionListener implements ActionListener
{
	/**
	 * Instantiates a new listener.
	 * 
	 * @param owner
	 */
	KlausExportActionListener(KlausExportPanel owner)
	{
		this.owner = owner;
	}

	/**
	 * Handle the event
	 * 
	 * @param event
	 */
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		// Was? CSV-Daten oder Rohdaten?
		if (this.owner.detailedRadio.isSelected())
		{
			// CSV
			// Ort zuweisen
			this.owner.detailedFileChooser.showChooser();

			File chosenFile = this.owner.detailedFileChooser.getValidFile();

			// Abbruch?
			if (chosenFile == null)
			{
				// Reports cancellation and returns before any option is stored or any export is
				// queued.
				MessageBus.reportInfo(KlausExportPanel.canceledMessage);
				return;
			}

			// Store selections
			this.owner.storeOptions();

			// Modify some parameters from the current selection.
			boolean exportNames = KlausExportPanel.isCheckSelected(this.owner.exportNameCheck);
			// isCheckSelected counts a box only when it has a parent and is visible, enabled and
			// selected; for example, without an advanced licence idNoCheck is never added to the
			// panel, so this stays false even if the box is ticked.
			boolean exportMtknos = KlausExportPanel.isCheckSelected(this.owner.idNoCheck);
			boolean exportAliases = KlausExportPanel.isCheckSelected(this.owner.aliasCheck);
			boolean exportGroups = KlausExportPanel.isCheckSelected(this.owner.questionPointsCheck);
			boolean exportResults = KlausExportPanel.isCheckSelected(this.owner.examPartPointsCheck);
			boolean exportTotalPoints = KlausExportPanel.isCheckSelected(this.owner.sumPointsCheck);
			boolean exportGrades = KlausExportPanel.isCheckSelected(this.owner.gradeCheck);
			boolean exportNumberOfScans = KlausExportPanel.isCheckSelected(this.owner.scanCountCheck);
			boolean exportAttributes = KlausExportPanel.isCheckSelected(this.owner.metaQuestionsCheck);
			boolean exportExtraInfo = KlausExportPanel.isCheckSelected(this.owner.freeFieldsCheck);

			// Dynamic grades need both the dynamicgrade preference and the checkbox; with the
			// preference off the flag is false whatever the box holds.
			boolean exportDynamicGrades = AppPreferences
					.getBoolean("dynamicgrade")
							&& KlausExportPanel.isCheckSelected(
							this.owner.dynamicGradeCheck);

			// The owner's single KlausCsvExport instance is changed in place, so every assignment
			// below overwrites what the previous click left.
			KlausCsvExport export = this.owner.exportParams;

			// Änderungen übernehmen
			export.outputFile = chosenFile;
			export.exportNames = exportNames;
			export.exportAliasIds = exportMtknos;
			export.exportTcAlias = exportAliases;
			export.exportGroups = exportGroups;
			export.exportResultBlocks = exportResults;
			export.exportTotalPoints = exportTotalPoints;
			export.exportGrades = exportGrades;
			export.exportScannedPages = exportNumberOfScans;
			export.exportAttributes = exportAttributes;
			export.exportExtraColumns = exportExtraInfo;

			export.exportDynamicGrades = exportDynamicGrades;

			de.talvano.common.actions.ActionRunner.queueAction(this.owner.exportParams);
			return;

		}

		// Heißt es Rohdaten?
		if (this.owner.rawRadio.isSelected())
		{
			// Rohdaten

			// Nur für gültige Identifikationsdaten
			List<String> duplicates = ParticipantNameImportTask.collectIds(true);

			// Es gibt Dopplungen
			int count = duplicates.size();

			// Dopplungen melden und abbrechen
			if (KlausMain.isImsLicence() && count > 0)
			{
				// HTML-Meldung erzeugen
				StringBuilder message;
				// The duplicate report is HTML: a heading, an explanation and a bulleted list of
				// the IDs, enclosed in html tags.
				message = new StringBuilder();

				message.append("<html>");
				// Zusammenfassung
				message.append(FormatHelper.wrapHeading2(Messages
						.getDefaultMessage("klausexport.it.uniquecheck.has.duplicates")));
				// Erläuterung
				message.append(FormatHelper.wrapParagraph(Messages
						.getDefaultMessage("klausexport.it.uniquecheck.duplicates")));
				// Liste
				message.append("<ul>");
				// One list item per duplicate ID; two duplicates give two items.
				for (String duplicate : duplicates)
				{
					message.append(FormatHelper.wrapListItem(duplicate));
				}
				message.append("</ul>");
				message.append("</html>");

				// anzeigen
				UiFactory.showErrorMessage(message.toString());
				// With duplicates under an IMS licence the export stops before any file is chosen.
				return;
			}

			// IMS licences save a zip archive and all others a CSV file, each through its own
			// chooser.
			FileSettingField chooser;
			if (KlausMain.isImsLicence())
			{
				chooser = this.owner.rawZipChooser;
			}
			else
			{
				chooser = this.owner.rawFileChooser;
			}

			// Ort zuweisen
			chooser.showChooser();

			File chosenFile = chooser.getValidFile();

			// Abbruch?
			if (chosenFile == null)
			{
				MessageBus.reportInfo(KlausExportPanel.canceledMessage);
				return;
			}

			// Exportierer anlegen, wenn es der erste Aufruf ist
			if (this.owner.exporter == null)
			{
				// The exporter type is fixed by the licence at the first raw export and that
				// instance is reused afterwards; IMS is checked before professional, so a licence
				// reporting both gets the ExaminatorCsvExport.
				if (KlausMain.isImsLicence())
				{
					// als zip archivierter Export für IMS
					this.owner.exporter = new ExaminatorCsvExport();
				}
				else if (KlausMain.isProfessionalLicence())
				{
					// Export OMR-Formular Rohdaten
					this.owner.exporter = new CsvExporter();
				}
				else
				{
					// normaler Rohdatenexport
					this.owner.exporter = new RawDataCsvExport();
				}
			}

			// Ausgabedatei übernehmen
			this.owner.exporter.setOutputFile(chosenFile);

			de.talvano.common.actions.ActionRunner.queueAction(this.owner.exporter);
			return;
		}

		// Ist es mit den Genauigkeitsdaten gemeint?
		if (this.owner.qualityRadio.isSelected())
		{
			// Genauigkeitsdaten
			this.owner.qualityFileChooser.showChooser();

			// This branch takes a path string rather than a validated File; null again means
			// cancellation.
			String chosenDir = this.owner.qualityFileChooser.getSelectedPath();

			// Abbruch?
			if (chosenDir == null)
			{
				MessageBus.reportInfo(KlausExportPanel.canceledMessage);
				return;
			}

			// Option übernehmen
			this.owner.xmlExporter.filePath = chosenDir;

			de.talvano.common.actions.ActionRunner.queueAction(this.owner.xmlExporter);

			return;
		}

		// Fragebogenantworten
		if (this.owner.questionnaireRadio.isSelected())
		{
			// Fragebogenantworten
			this.owner.questionnaireFileChooser.showChooser();

			File chosenFile = this.owner.questionnaireFileChooser.getValidFile();

			// Abbruch?
			if (chosenFile == null)
			{
				MessageBus.reportInfo(KlausExportPanel.canceledMessage);
				return;
			}

			this.owner.questionnaireExporter.outputFile = chosenFile;
			// The exam definition and default metadata are fetched anew on each export, so the
			// exporter sees the state at click time.
			this.owner.questionnaireExporter.questionnaire = Application
					.getExamDefinition();
			this.owner.questionnaireExporter.extraProperties = Application
					.createDefaultMetadata();

			de.talvano.common.actions.ActionRunner
					.queueAction(this.owner.questionnaireExporter);

			return;
		}
	}

	/**
	 * Saves a reference to the owner.
	 */
	private KlausExportPanel owner;
}

/*
 * Drives the participant export wizard through six pages in a fixed order: participant filter,
 * data fields, CSV format, directory, file name pattern, then a summary. Every page writes into
 * the one ExportSettings built by createData. createTask then copies these settings onto the
 * ExportRecordsAction and the ExportWavesAction and returns the latter as the export task. waves
 * has to be set before createData runs; if it is null there, waveParticipants stays null.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class ExportParticipantsWizard extends AbstractNamedStep {

	static Logger logger = Logger.getLogger(ExportParticipantsWizard.class);

	private ExportWavesAction exporter;

	public ExportRecordsAction exportOptions;

	private ParticipantSelectionStep participantStep = new ParticipantSelectionStep();

	private DataSelectionStep dataStep = new DataSelectionStep();

	private ChooseColDelimStep formatStep = new ChooseColDelimStep();

	private ExportDirectoryStep directoryStep = new ExportDirectoryStep();

	private ExportFileNamePatternStep patternStep = new ExportFileNamePatternStep();

	private ExportSummaryStep summaryStep = new ExportSummaryStep();

	public List waves;

	public ExportParticipantsWizard() {
		super("Daten von Befragten exportieren");
		this.exportOptions = new ExportRecordsAction();
		// The exporter holds exportOptions, so the columns, delimiter and quote set on it in
		// createTask take effect in the export.
		this.exporter = new ExportWavesAction(exportOptions);
		initialize();
	}

	@Override
	public final WizardPage getNextStep() {
		if (currentPage == participantStep) {
			return dataStep;
		}
		if (currentPage == dataStep) {
			return formatStep;
		}
		if (currentPage == formatStep) {
			return directoryStep;
		}
		if (currentPage == directoryStep) {
			return patternStep;
		}
		if (currentPage == patternStep) {
			return summaryStep;
		}
		// Returned for the summary page and for any page not listed, which ends the sequence.
		return null;
	}

	@Override
	public final WizardPage getFirstStep() {
		return participantStep;
	}

	@Override
	public final boolean hasNextStep() {
		// Every page except the summary has a following page.
		if (!isLastStep()) {
			return true;
		}
		return false;
	}

	@Override
	public final boolean isLastStep() {
		if (currentPage == summaryStep) {
			return true;
		}
		return false;
	}

	@Override
	public final BackgroundTask createTask() {
		exportOptions.columns = ((ExportSettings) data).columns;
		exportOptions.setDelimiter(((ExportSettings) data).separator);
		exportOptions.setQuote(((ExportSettings) data).quoteChar);

		// These per-wave lists were filled by ParticipantSelectionStep.
		exporter.wavesToRecords = ((ExportSettings) data).waveParticipants;
		// File names come from the pattern typed in the pattern step and are resolved at survey
		// scope.
		exporter.fileNamer = new FileNameGenerator(((ExportSettings) data).fileName, EvaluationScope.SURVEY);
		exporter.outputDir = ((ExportSettings) data).exportDir;

		return this.exporter;
	}

	@Override
	public String getName() {
		return "Daten von Befragten exportieren";
	}

	@Override
	public final ImportData5 createData() {
		ExportSettings data = new ExportSettings();

		// one empty participant list per wave
		if (waves != null) {
			// LinkedHashMap keeps the waves in list order, so the summary page lists them in that
			// same order.
			data.waveParticipants = new LinkedHashMap();
			for (Iterator w = waves.iterator(); w.hasNext();) {
				Course2 wave = (Course2) w.next();
				data.waveParticipants.put(wave, new ArrayList());
			}
		}
		return data;
	}
}

/*
 * Runs the three-page participant import: file choice, pseudonym hint, and result page. createData
 * builds the ParticipantImportSettings with an ImportRespondentsAction for the project. It also
 * builds the first two pages from the project's field list, so fileStep and dataStep stay null
 * until createData has run. createTask switches off quick read and returns that same action as the
 * final task.
 */
package SourceFile;

import java.util.List;

import org.apache.log4j.Logger;

public class ImportParticipantsWizard2 extends AbstractNamedStep {

	static Logger logger = Logger.getLogger(ImportParticipantsWizard2.class);

	private ImportFileStep fileStep;

	private PseudonymHintPage dataStep;

	private ParticipantImportResultPage confirmStep = new ParticipantImportResultPage();

	private Evaluation project;

	public ImportParticipantsWizard2(Evaluation project) {
		super("Daten von Befragten importieren");
		this.project = project;
		this.initialize();
	}

	@Override
	public final WizardPage getNextStep() {
		if (currentPage == fileStep) {
			return dataStep;
		}
		if (currentPage == dataStep) {
			return confirmStep;
		}
		return null;
	}

	@Override
	public final WizardPage getFirstStep() {
		return fileStep;
	}

	@Override
	public final boolean hasNextStep() {
		if (!isLastStep()) {
			return true;
		}
		return false;
	}

	@Override
	public final boolean isLastStep() {
		if (currentPage == confirmStep) {
			return true;
		}
		return false;
	}

	@Override
	public final BackgroundTask createTask() {
		((ParticipantImportSettings) this.data).importConfig.setQuickRead(false);
		return ((ParticipantImportSettings) this.data).importConfig;
	}

	@Override
	public String getName() {
		return "Daten von Befragten importieren";
	}

	@Override
	public final ImportData5 createData() {
		ParticipantImportSettings data = new ParticipantImportSettings();
		data.importConfig = new ImportRespondentsAction(this.project);
		List columns = ParticipantRecord.listFieldsFor(this.project);
		// The project's field list is stored in the settings field named waves, and the same list
		// feeds both pages built below.
		data.waves = columns;
		dataStep = new PseudonymHintPage(columns);
		fileStep = new ImportFileStep(columns);
		return data;
	}
}

/*
 * Creates and stores a new project from the values entered in NewProjectDialog, run as an
 * asynchronous task. execute reads the name field, mode box and participant type box, creates the
 * Evaluation under the dialog's subject, sets default columns and the default language, and
 * writes. It then lets the dialog's import panel copy settings, sets up mail templates, adds an
 * analysis in single-wave mode, and writes again.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.LinkedList;
import java.util.List;

final class CreateProjectTask extends AsyncTask {

	private NewProjectDialog dialog;

	/**
	 * Stays null until execute runs, so getEvaluation returns null before that.
	 */
	private Evaluation newProject;

	CreateProjectTask(NewProjectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final Evaluation getEvaluation() {
		return this.newProject;
	}

	@Override
	public final void execute() {
		String projectName = dialog.nameField.getText();

		this.newProject = Evaluation.create(projectName, dialog.project);

		ParticipantType t = (ParticipantType) this.dialog.participantTypeBox.getSelectedItem();
		this.newProject.setParticipantType(t.resolveSubtype(), false);

		ModeInfo mode = (ModeInfo) dialog.modeBox.getSelectedItem();
		this.newProject.setSurveyMode(mode);

		for (ParticipantColumn col : ParticipantColumn.values()) {
			// Each participant column starts active exactly when it is required.
			this.newProject.setParticipantColumnActive(col, col.required, false);
		}

		List<Language> languages = new LinkedList<>();
		languages.add(Language.getDefaultLanguage());
		this.newProject.setLanguages(languages);
		// The first write stores the defaults before the import panel, templates and analysis
		// change the project, and the closing write saves their changes.
		this.newProject.writeChanges();

		this.dialog.importPanel.importSettings(this.newProject, this);

		MailTemplate.initializeTemplates(newProject);

		if (this.newProject.getSurveyMode() == ModeInfo.ONE_WAVE_ONE_QUESTIONNAIRE) {
			Course2.createAnalysis(this.newProject, projectName);
		}

		this.newProject.writeChanges();
		DataChangeDispatcher.dispatch(new FlushHandler());
	}

	@Override
	public final String getName() {
		return "Projekt anlegen";
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}
}

/*
 * Print view over the waves of the current evaluation, whose multi-selection actions depend on the
 * CoverSheetMode given to the constructor. Each mode gets its own set of questionnaire, cover
 * sheet and reset dialogs or tasks. Sample questionnaire dialogs are wired to a
 * PreviewGenerationListener, so generating a preview sets the evaluation's preview flag. The class
 * name, title and id all derive from the mode.
 */
package SourceFile;

import de.talvano.common.gui.AbstractDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class PrintPage extends AbstractTableView {
	private PrintQuestStatusTableModel waveTable;
	public CoverSheetMode mode;
	private List panels;
	private Refreshable2 listener4;

	public PrintPage(CoverSheetMode mode) {
		super(false);
		this.mode = mode;
		// mode and listener4 are set before init runs, so anything init triggers can use them.
		this.listener4 = new PreviewGenerationListener(this);
		this.init();
	}

	public final String getClassName() {
		// Appending the mode code gives each mode's page its own class name; a null mode throws
		// NullPointerException here.
		return super.getClassName() + mode.code;
	}

	protected final String getTitle() {
		return mode.toString();
	}

	protected final AbstractModelEditor getEditModel() {
		return null;
	}

	protected final boolean isSingleSelectionMode() {
		return false;
	}

	protected final List getMultiActions() {
		// With no mode, a new empty list is returned on each call and nothing is cached.
		if (mode == null) {
			return new LinkedList();
		}

		// The list is built only once, so changing the public mode field afterwards leaves it as
		// it was; a mode without a case below leaves the cached list empty.
		if (this.panels == null) {
			AbstractDialog dialog;
			panels = new ArrayList();
			switch (mode) {
			// ===== Modus Keine Titelblätter =====
			case NO_COVERS:
				dialog = new SampleQuestionnaireDialog();
				SampleQuestionnaireDialog sampleQuestionnaireDialog = (SampleQuestionnaireDialog) dialog;
				Refreshable2 tmpListener = this.listener4;
				sampleQuestionnaireDialog.submitListener = tmpListener::refresh;
				this.panels.add(sampleQuestionnaireDialog);
				this.panels.add(new RealQuestionnaireDialog());
				this.panels.add(new ResetWavesTask(ResetMode.INVALIDATE_PAPERQ));
				// The paper description export is offered only when the application context
				// reports a paper description.
				if (AppContext.hasPaperDescription()) {
					this.panels.add(new PaperDescriptionExportDialog());
				}
				break;
			// ===== Modus Titelblätter für Wellen =====
			case WAVE:
				if (AppContext.getCurrentEvaluation().getSurveyMode() == ModeInfo.MULTIPLE_WAVES_ONE_QUESTIONNAIRE) {
					dialog = new SampleQuestionnaireDialog2();
				} else {
					dialog = new SampleQuestionnaireDialog();
				}

				// Both dialog classes chosen above are cast to SampleQuestionnaireJob, whose
				// finished callback then marks the preview as generated.
				SampleQuestionnaireJob sampleQuestionnaireJob = (SampleQuestionnaireJob) dialog;
				Refreshable2 tratherListener = this.listener4;
				sampleQuestionnaireJob.setFinishedCallback(tratherListener::refresh);
				this.panels.add(dialog);
				this.panels.add(new GenericQuestionnaireDialog());
				this.panels.add(new CoverSheetDialog2(GenerationMode.PREVIEW, false));
				this.panels.add(new CoverSheetDialog2(GenerationMode.REAL, false));
				break;
			// ===== Modus Titelblätter für Wellen und Teilnehmer mit einem Fragebogen =====
			case WAVE_AND_PARTI_SINGLE_QUEST:
				this.panels.add(this.createPreviewDialog(true));
				this.panels.add(new GenericSheetTask(GenerationMode.REAL));
				this.panels.add(new CoverSheetDialog2(GenerationMode.PREVIEW, true));
				this.panels.add(new CoverSheetDialog2(GenerationMode.REAL, true));
				break;
			// ===== Modus Titelblätter für Wellen und Teilnehmer mit mehreren Fragebögen =====
			case WAVE_AND_PARTI_MULTI_QUEST:
				this.panels.add(this.createPreviewDialog(true));
				break;
			}

		}

		return this.panels;
	}

	private CoverSheetBaseDialog createPreviewDialog(boolean bl) {
		return new CoverSheetPrintDialog(GenerationMode.PREVIEW);
	}

	protected final List getViewList() {
		return null;
	}

	protected final BaseTableModel getTableModel() {
		if (this.waveTable == null) {
			this.waveTable = new PrintQuestStatusTableModel(Course2.findAll(AppContext.getCurrentEvaluation()),
					true);
		}

		return this.waveTable;
	}

	protected final DataChangeListener createSessionHandle() {
		return null;
	}

	protected final void reloadData() {
		this.waveTable.setRows(Course2.findAll(AppContext.getCurrentEvaluation()));
	}

	public final String getId() {
		return this.mode.toString();
	}

	public final String getName6() {
		return "Drucken";
	}

	public final void reset() {
		this.refreshTable();
		super.reset();
	}

	protected final void loadValue(Object object) {
	}

	protected final void commitValue(Object object) {
	}
}

/*
 * Cover-sheet dialog that turns the participant options panel into either one PDF generation task
 * or a batch task. createView stores the panel in options, and getPanel reads from it, so the view
 * must exist before getPanel runs. In single mode, one shared CoverSheetJob and
 * QuestionnaireGenerator are reconfigured on every call. In batch mode, a new
 * QuestionnaireBatchTask is built each time. format2 requires the evaluation's generic sheet to be
 * found uniquely and already generated before it defers to the superclass check.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public class CoverSheetDialog2 extends AbstractCoverSheetDialog {

    private static Logger logger12 = Logger.getLogger(CoverSheetDialog2.class);
    
    private CoverSheetParticipantDialog options;
	
	/**
	 * Chooses the branch in getPanel: false builds the single generator, true builds a batch task.
	 */
	private boolean batch;
	
    private CoverSheetJob mode2 = new CoverSheetJob();

    /**
     * The generator is constructed with mode2, so the render mode set on mode2 and its prepare
     * call in getPanel configure this generator. Both objects live as long as the dialog and are
     * reused across calls.
     */
    private QuestionnaireGenerator pdfGenerator = new QuestionnaireGenerator(mode2);
    
	public CoverSheetDialog2(GenerationMode sheetMode, boolean batch) {
        super(sheetMode);
        this.batch = batch;
        buildLayout();
	}

	@Override
	protected final QuestionnairePrintPanel createView() {
		options = new CoverSheetParticipantDialog(this, mode, (List) target, true, batch);
        return options;
    }

    @Override
    public final String getErrorTitle() {
        if (mode == GenerationMode.PREVIEW) {
            return "Musterdeckblatt erzeugen";
        } else {
            return "Deckblatt erzeugen";
        }
    }

    /**
     * Returns the first error message found: a duplicated generic sheet, or a sheet not yet
     * generated. Otherwise it returns the superclass result for the given courses.
     */
    private String checkQuestionnaire(List<Course2> courses) {
		Course2 course;
		try {
			course = GenericSheetTask.findOrCreateSheet(AppContext.getCurrentEvaluation());
		} catch (DuplicateKeyException e) {
			return "Interner Fehler: Finde Fragebogen doppelt";
		}
		if (!course.printing.isGenerated()) {
			return "Fragebogen noch nicht gedruckt.";
		}
		return super.format2(courses);
	}

	@Override
	public final BackgroundTask getPanel() {
		// The preview radio maps to RenderMode.PREVIEW, and any other choice maps to NORMAL. This
		// is set before either branch, although only the single branch uses mode2.
		if (options.previewRadio.isSelected()) {
			mode2.setMode(RenderMode.PREVIEW);
		} else {
			mode2.setMode(RenderMode.NORMAL);
		}
        
		List<Course2> courses2 = options.getQuestionnaires();
		// Settings are saved after the selection has been read, so both branches see the same
		// dialog state.
		options.saveSettings();
		
		if (!(batch)) {
			try {
	            mode2.prepare(GenericSheetTask.findOrCreateSheet(AppContext.getCurrentEvaluation()), true);
	        } catch (DuplicateKeyException e) {
	            logger12.error(e);
	            ErrorDispatcher.notifyError("Fehler beim Erzeugen des Deckblatts", e, false, null, this.getClass());
	            // After reporting the duplicate-sheet error, null is returned instead of a task.
	            return null;
	        }
	        pdfGenerator.setSelection(courses2, null);
	        // Only the canonical language is offered, and output is written without encryption.
	        pdfGenerator.languageProvider = new FixedQuestionListProvider(Arrays.asList(new Language[]{Language.CANONICAL_LANGUAGE}));
	        pdfGenerator.setOutputDir(options.getOutputDirectory());
	        pdfGenerator.setFileNames(options.getFilenamePattern(), null, new PdfEncryptor(EncryptionLevel.NONE));
	        pdfGenerator.setFinishedListener(new AutoOpenChecker(pdfGenerator));
	        return pdfGenerator;
		} else {
	        // This local variable shadows the batch field for the rest of this branch.
	        QuestionnaireBatch batch = new QuestionnaireBatch();
	        // Course2.printedCheck splits the target list into accepted questionnaires, stored as
	        // finished, and rejected ones, stored as pending.
	        batch.finishedQuestionnaires = Course2.printedCheck.filterAccepted((Collection) target);
	        batch.pendingQuestionnaires = Course2.printedCheck.filterRejected((Collection) target);
	        batch.outputDirectory = options.getOutputDirectory();
	        batch.filenameTemplate = options.getFilenamePattern();
	        // allRadio gives ALL; otherwise onlyUnratedRadio gives UNANSWERED; otherwise the
	        // result is UNPRINTED.
	        batch.participantFilter = options.allRadio.isSelected() ? ParticipantFilter.ALL : options.onlyUnratedRadio.isSelected() ? ParticipantFilter.UNANSWERED : ParticipantFilter.UNPRINTED;
	        QuestionnaireBatchTask task = new QuestionnaireBatchTask(batch);
	        task.setFinishedListener(new AutoOpenChecker(task));
	        return task;
		}
    }

    @Override
    public final String format2(Object settings) {
        return this.checkQuestionnaire((List<Course2>) settings);
    }
    
}

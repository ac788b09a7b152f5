/*
 * Generates the evaluation's generic single sheet as one PDF. The static findOrCreateSheet looks
 * the sheet up by the evaluation code plus "_single" and creates it on first use. Every other
 * method here goes through that lookup. getPanel copies the first target's setting override onto
 * the sheet, saves it, and builds a QuestionnairePdfRenderer from the print panel's preview,
 * layout, copy and file settings. getActionCommand and format2 refuse once the sheet's printing is
 * marked generated.
 */
package SourceFile;

import de.talvano.common.Language;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class GenericSheetTask extends DatedQuestionnaireJob {

    private static Logger logger13 = Logger.getLogger(GenericSheetTask.class);

    /**
     * @param mode the sheet mode
     */
    public GenericSheetTask(GenerationMode mode) {
        super(mode);
    }

    @Override
    protected final QuestionnairePrintPanel createView() {
        // The panel starts with an empty LinkedList rather than the target list.
        return new SheetPrintPanel(this, this.mode, new LinkedList(), true);
    }

    /**
     * Creates the PDF renderer for the generic sheet from the current panel selection.
     * 
     * @return the new renderer, or null if the sheet could not be determined
     */
    @Override
    public final BackgroundTask getPanel() {
        Evaluation evaluation = AppContext.getCurrentEvaluation();
		Course2 course;
        try {
			course = findOrCreateSheet(evaluation);
		} catch (DuplicateKeyException e) {
			logger13.error(e);
			ErrorDispatcher.notifyError("Fehler beim Erzeugen des generischen Bogens", e, false, null, this.getClass());
			return null;
		}
		// Takes the override from the first target, so an empty target list fails here. The sheet
		// is saved before rendering starts.
		course.setSettingOverride(((Course2) ((List) target).get(0)).getSettingOverride());
		course.writeChanges();
        QuestionnairePdfRenderer generator = new QuestionnairePdfRenderer();
        if (this.view.previewRadio.isSelected()) {
            generator.setMode(RenderMode.PREVIEW);
        } else {
            generator.setMode(RenderMode.NORMAL);
        }
        // The settings are read first and saved afterwards, and the layout is then rebuilt from
        // the panel's current values.
        ListItem2 second = view.getSelectedSettings();
        generator.init(course, Language.getDefaultLanguage(), second);
        this.view.saveSettings();
        RenderSettings layout = new RenderSettings(this.view.getSheetsPerPdf(), this.view.twoPerPageCheckBox.isSelected(),
                this.view.isParticipantCountSelected(), this.view.getCountRangeStart(), this.view.getCopyCount(), this.view.getDuplexMode(), null);
        generator.setSettings(layout);
        String fileName = this.view.getFilenamePattern();
        // The check is case-sensitive: "Bogen" becomes "Bogen.pdf", and "Bogen.PDF" becomes
        // "Bogen.PDF.pdf".
        if (!fileName.endsWith(".pdf")) {
            fileName += ".pdf";
        }
        // The file is placed in the chosen output directory as an absolute path and written
        // unencrypted.
        generator.setSource(new File(this.view.getOutputDirectory(), fileName).getAbsolutePath(), PdfEncryptor.NO_ENCRYPTION);
        generator.setFinishedListener(new AutoOpenChecker(generator));
        return generator;
    }

    private static String checkAlreadyGenerated() {
        Course2 course;
        try {
        	course = findOrCreateSheet(AppContext.getCurrentEvaluation());
		} catch (DuplicateKeyException e) {
			logger13.error(e);
			return "Interner Fehler: finde Fragebogen doppelt";
		}
        if (course.printing.isGenerated()) {
            return "Der Fragebogen ist bereits erzeugt.";
        }
        return null;
    }

    @Override
    public final String getActionCommand() {
        Course2 course;
		try {
			course = findOrCreateSheet(AppContext.getCurrentEvaluation());
		} catch (DuplicateKeyException e) {
			logger13.error(e);
			return "Interner Fehler: Finde Fragebogen doppelt";
		}
		if (course.printing.isGenerated()) {
			return "Der Fragebogen ist bereits erzeugt.";
		}
		// The superclass check runs only when the sheet is unique and not yet generated.
		return super.getActionCommand();
    }

    @Override
    public final String format2(Object settings) {
        return GenericSheetTask.checkAlreadyGenerated();
    }

	/**
	 * Looks up the generic single sheet of the evaluation and creates it if it does not exist yet.
	 * 
	 * @param evaluation the evaluation
	 * @return the generic sheet
	 * @throws DuplicateKeyException if the sheet is found more than once
	 */
	public static Course2 findOrCreateSheet(Evaluation evaluation) throws DuplicateKeyException {
		Subject subject = evaluation.getSubject();
		// A new sheet is built with the subject's published special evaluation, not with the
		// evaluation passed in.
		Evaluation subjectEvaluation = subject.getPublishedSpecial();
		// For example, evaluation code "E1" gives the sheet code "E1_single", so repeated calls
		// for the same evaluation reach the same sheet.
		String internalEvalCode = evaluation.getCode() + "_single";
		Course2 course = Course2.findByCode(internalEvalCode);
		if (course == null) {
			course = Course2.create(new CourseSpec(subjectEvaluation, internalEvalCode, internalEvalCode,
			        GenericQuestForm.nameFor(subject),
			        GenericQuestForm.formFor(subject), 
			        GenericQuestForm.layoutFor(subject),
			        EvaluationPhase.GET_FROM_EVAL, 0, 
			        Boolean.FALSE,
			        null, null, null, null, null, null, null, null, null, null, null, null));
		}
		return course;
	}

}

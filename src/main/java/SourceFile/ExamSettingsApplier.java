/*
 * Applies imported questionnaire settings to an evaluation. processEntry receives one setting code
 * and its text value, picks the branch whose code matches exactly, and writes the value into a
 * CorrectionSettings field, into an EvalProperty that is saved at once, or into state held by
 * Application. Text values are matched against known enum codes with Messages.equalsCollated, and
 * yes/no flags go through isAffirmative. Codes without a branch are ignored. Some branches write
 * properties that other branches also touch, so the order in which entries arrive can change the
 * stored result.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import org.apache.log4j.Logger;

/**
 * Takes the data as given in the questionnaires of the kdk and converts them to fred-data
 */
public class ExamSettingsApplier implements PreviewSink {

    private static final Logger log = Logger.getLogger(ExamSettingsApplier.class);

    @Override
    public final int indexFor(int i) {
        return i;
    }

    /**
     * The code is compared with String.equals, so it must match exactly in case, and a null code
     * throws NullPointerException.
     */
    @Override
    public final void processEntry(String code, String data, Evaluation eval) {
        if (code.equals("exam_checklist")) {
            // Any value that isAffirmative rejects, including unrecognised text, stores "nein".
            if (isAffirmative(data)) {
                CorrectionSettings.chklstMode.set(eval, "ja");
            } else {
                CorrectionSettings.chklstMode.set(eval, "nein");
            }
        } else if (code.equals("exam_questinonaire_look")) {
            // Starts from INTEGRATED, so a value matching no known style keeps the integrated
            // look. The three checks are separate ifs, so if more than one matched, the last one
            // would win.
            AnswerSheetType look = AnswerSheetType.INTEGRATED;
            if (Messages.equalsCollated(LookStyle.LOOK_SPLIT.code, data)) {
                look = AnswerSheetType.SPLIT;
            }
            if (Messages.equalsCollated(LookStyle.LOOK_MATRIX.code, data)) {
                look = AnswerSheetType.MATRIX;
            }
            if (Messages.equalsCollated(LookStyle.LOOK_MASTER_COPY.code, data)) {
                look = AnswerSheetType.FIXED;
            }
            // The look is stored on Application rather than on eval, so it applies beyond this
            // evaluation's settings.
            Application.setLookMode(look);
        } else if (code.equals("kdk-produkt")) {
            CorrectionSettings.generatorTool.set(eval, data);
        } else if (code.equals("exam_fred_id")) {
            CorrectionSettings.fredId.set(eval, data);
        } else if (code.equals("exam_handleFilled")) {
            // Filled-as-mark maps to correction disabled and never-count maps to always correct. A
            // value matching none of the three modes leaves corrFill unchanged.
            if (Messages.equalsCollated(FilledHandlingMode.HANDLE_FILLED_AS_MARK.code, data)) {
                CorrectionSettings.corrFill.set(eval, CorrectionValue.VAL_CORR_DISABLE.getDbId());
            } else if (Messages.equalsCollated(FilledHandlingMode.HANDLE_FILLED_NEVER_COUNT.code, data)) {
                CorrectionSettings.corrFill.set(eval, CorrectionValue.VAL_CORR_ALWAYS.getDbId());
            } else if (Messages.equalsCollated(FilledHandlingMode.HANDLE_FILLED_SPECIAL_CASE_SINGLE_SEL.code, data)) {
                CorrectionSettings.corrFill.set(eval, CorrectionValue.VAL_CORR_NOT_ONE_AND_SINGLESEL.getDbId());
            }
        } else if (code.equals("exam_renameTiff")) {
            // Values other than the two known file name schemes leave renameTifToId as it was.
            if (Messages.equalsCollated(ImageRenameMode.NO_RENAME.fileNameScheme, data)) {
                CorrectionSettings.renameTifToId.set(eval, false);
            } else if (Messages.equalsCollated(ImageRenameMode.RENAME_IMAGE_FILES_TO_PERM_BC128_QID.fileNameScheme, data)) {
                CorrectionSettings.renameTifToId.set(eval, true);
            }
        } else if (code.equals("exam_showInVerifier")) {
            // Each selection-check code maps to exactly one NeedsCorrectionValue id. An unmatched
            // value leaves needsCorrStrategy untouched.
            if (Messages.equalsCollated(SelectionCheckResult.ONLY_SINGLE_SEL_MORE_THAN_ONE.code, data)) {
                CorrectionSettings.needsCorrStrategy.set(eval, NeedsCorrectionValue.NEEDS_CORR_VAL_STD.getDbId());
            } else if (Messages.equalsCollated(SelectionCheckResult.UNMARKED_AND_SINGLE_SEL.code, data)) {
                CorrectionSettings.needsCorrStrategy.set(eval, NeedsCorrectionValue.NEEDS_CORR_ALL_UNMARKED.getDbId());
            } else if (Messages.equalsCollated(SelectionCheckResult.WRONG_COUNT_MARKED.code, data)) {
                CorrectionSettings.needsCorrStrategy.set(eval, NeedsCorrectionValue.NEEDS_CORR_DIFFERING_MARK_NUMS.getDbId());
            } else if (Messages.equalsCollated(SelectionCheckResult.UNMARKED.code, data)) {
                CorrectionSettings.needsCorrStrategy.set(eval, NeedsCorrectionValue.NEEDS_CORR_ONLY_UNMARKED.getDbId());
            } else if (Messages.equalsCollated(SelectionCheckResult.NONE.code, data)) {
                CorrectionSettings.needsCorrStrategy.set(eval, NeedsCorrectionValue.NEEDS_CORR_NONE.getDbId());
            } else if (Messages.equalsCollated(SelectionCheckResult.NOT_ALL_CORRECT.code, data)) {
                CorrectionSettings.needsCorrStrategy.set(eval, NeedsCorrectionValue.NEEDS_CORR_DIFFERING_MARKS.getDbId());
            }
        } else if (code.equals("exam_font")) {
            // The font file name is stored as given, without any check.
            EvalProperty fontLookup = EvalProperty.get("exam.pdf.font.filename", eval);
            fontLookup.setValue(data);
            fontLookup.save();
        } else if (code.equals("exam_sheet_composition")) {
            // Both flags start false, so a value matching neither split mode saves false for both
            // properties. At most one of the two is ever saved as true.
            boolean one = false, two = false;
            if (Messages.equalsCollated(PdfSplitMode.ONE_PDF.fileName, data)) {
                one = true;
                two = false;
            } else if (Messages.equalsCollated(PdfSplitMode.TWO_PDF.fileName, data)) {
                one = false;
                two = true;
            }
            EvalProperty onePdfLookup = EvalProperty.get("exam.print.onepdf", eval);
            onePdfLookup.setBoolean(one);
            onePdfLookup.save();
            EvalProperty twoPdfLookup = EvalProperty.get("exam.print.twopdf", eval);
            twoPdfLookup.setBoolean(two);
            twoPdfLookup.save();
        } else if (code.equals("exam_sheet_filename")) {
            EvalProperty questsheetFilename = EvalProperty.get("questsheet.filename", eval);
            questsheetFilename.setValue(data);
            questsheetFilename.save();
        } else if (code.equals("exam_answersheet_filename")) {
            EvalProperty answersheetFilename = EvalProperty.get("answersheet.filename", eval);
            answersheetFilename.setValue(data);
            answersheetFilename.save();
        } else if (code.equals("exam_answersheet_filepattern")) {
            final EvalProperty answersheetIndividualNameScheme = EvalProperty.get("answersheet.filepattern", eval);
            // The older placeholder scheme is rewritten before storing, so
            // "$$klausurid$$_$$matrikel$$" is saved as "$$pruefungsid$$_$$participantIdNumber$$".
            // Any other pattern is stored unchanged.
            final String old = "$$klausurid$$_$$matrikel$$";
            final String newScheme = "$$pruefungsid$$_$$participantIdNumber$$";
            if (Messages.equalsCollated(old, data)) {
                data = newScheme;
            }
            answersheetIndividualNameScheme.setValue(data);
            answersheetIndividualNameScheme.save();
            // Any answer-sheet pattern also switches exam.print.onepdf on. This overwrites what an
            // earlier exam_sheet_composition entry saved, while a later one overrides it again.
            final EvalProperty onePdfBtn = EvalProperty.get("exam.print.onepdf", eval);
            onePdfBtn.setBoolean(Boolean.TRUE);
            onePdfBtn.save();
        } else if (code.equals("exam_encode_into_radios")) {
            EvalProperty encodingLookup = EvalProperty.get("exam_encode_into_radios", eval);
            encodingLookup.setValue(data);
            encodingLookup.save();
        } else if (code.equals("exam_results_available")) {
            EvalProperty resultsAvailableLookup = EvalProperty.get("exam_results_available", eval);
            // Non-affirmative values save false, so the property is always written for this code.
            if (isAffirmative(data)) {
                resultsAvailableLookup.setBoolean(Boolean.TRUE);
            } else {
                resultsAvailableLookup.setBoolean(Boolean.FALSE);
            }
            resultsAvailableLookup.save();
        } else if (code.equals("exam_questionnaires_printable")) {
            // The stored flag is the inverse of the entry, so printable "yes" sets the pending
            // flag to false.
            Application.setPendingFlag(! isAffirmative(data));
        } else if (code.equals("exam_grading_changeable")) {
            if (isAffirmative(data)) {
                EvalProperty gradingLookup = EvalProperty.get("exam_grading_changeable", eval);
                gradingLookup.setBoolean(Boolean.TRUE);
                gradingLookup.save();
            } else {
                // A negative answer does more than the positive one: besides saving false, it
                // replaces examGradingSchema with a schema holding a single key.
                EvalProperty gradingLookup = EvalProperty.get("exam_grading_changeable", eval);
                gradingLookup.setBoolean(Boolean.FALSE);
                gradingLookup.save();
                // create a 'no grades' grading schema on import
                GradingSchema schema = new GradingSchema("locked", GradingType.NORMAL, false, false);
                schema.addKey(new GradeKey(100, "ohne"), false);
                gradingLookup = EvalProperty.get("examGradingSchema", eval);
                // The schema is serialised to CSV and kept as the property's text value,
                // overwriting any imported grading schema.
                gradingLookup.setValue(schema.toCsv(true, null));
                gradingLookup.save();
            }
        } else if (code.equals("exam_user_changeable")) {
            // This branch and the two that follow share one shape: an affirmative value saves true
            // and anything else saves false under a fixed property key.
            if (isAffirmative(data)) {
                EvalProperty modeLookup = EvalProperty.get("user.can.change.exam", eval);
                modeLookup.setBoolean(Boolean.TRUE);
                modeLookup.save();
            } else {
                EvalProperty modeLookup = EvalProperty.get("user.can.change.exam", eval);
                modeLookup.setBoolean(Boolean.FALSE);
                modeLookup.save();
            }
        } else if (code.equals("exam_print_question_numbers")) {
            if (isAffirmative(data)) {
                EvalProperty modeLookup = EvalProperty.get("print.question.numbers", eval);
                modeLookup.setBoolean(Boolean.TRUE);
                modeLookup.save();
            } else {
                EvalProperty modeLookup = EvalProperty.get("print.question.numbers", eval);
                modeLookup.setBoolean(Boolean.FALSE);
                modeLookup.save();
            }
        } else if (code.equals("exam_print_question_points")) {
            if (isAffirmative(data)) {
                EvalProperty modeLookup = EvalProperty.get("print.question.points", eval);
                modeLookup.setBoolean(Boolean.TRUE);
                modeLookup.save();
            } else {
                EvalProperty modeLookup = EvalProperty.get("print.question.points", eval);
                modeLookup.setBoolean(Boolean.FALSE);
                modeLookup.save();
            }
        } else if (code.equals("exam_participant_data")) {
            // The property key comes from PrintOption.topRightKey, so the participant data lands
            // wherever that option reads it.
            EvalProperty participantDataLookup = EvalProperty.get(PrintOption.topRightKey, eval);
            participantDataLookup.setValue(data);
            participantDataLookup.save();
        } else if (code.equals("exam_answersheet_prolog")) {
            EvalProperty answerSheetPrologLookup = EvalProperty.get("key.answer.sheet.prolog", eval);
            answerSheetPrologLookup.setValue(data);
            answerSheetPrologLookup.save();
        } else if (code.equals("exam_answersheet_epilog")) {
            // The value is stored under the epilog key despite the variable name.
            EvalProperty answerSheetPrologLookup = EvalProperty.get("key.answer.sheet.epilog", eval);
            answerSheetPrologLookup.setValue(data);
            answerSheetPrologLookup.save();
        } else if (code.equals("exam_instruction")) {
            // Instructions are written in the default language of the NORMAL questionnaire setting
            // and persisted through writeChanges rather than save.
            ListItem2 item = eval.getSetting(QuestionnaireKind2.NORMAL);
            item.setInstructions(Language.getDefaultLanguage(), data);
            item.writeChanges();
        } else if (code.equals("exam_idnumber_instruction_title")) {
            // The text is stored under CANONICAL_LANGUAGE, unlike exam_instruction, which uses the
            // default language.
            Application.createIdNumberInstructions().setTextIn(Language.CANONICAL_LANGUAGE, data);
            Application.createIdNumberInstructions().save();
        } else if (code.equals("exam_idnumber_digits")) {
            // A result of 0 is raised to 1, so "0" gives 1 while "8" gives 8. Negative results
            // pass through unchanged.
            int usedDigits = Stuff.toInt((Object) data);
            if (usedDigits == 0) {
                usedDigits = 1;
            }
            // The digit count becomes the maximum value of the answer at index 0, which the next
            // line saves.
            Application.getFirstQuestionAnswer(0).setMaxValue(usedDigits);
            Application.getFirstQuestionAnswer(0).save();
        } else if (code.equals("exam_idnumber_instruction")) {
            // The ID-number instruction replaces the question text of that same answer at index 0.
            Application.getFirstQuestionAnswer(0).setQuestionText(data);
            Application.getFirstQuestionAnswer(0).save();
        }
    }

    /**
     * True when data equals the localized "yes" or, by collation, "true". Everything else counts
     * as no in every branch that uses it.
     */
    private static boolean isAffirmative(String data) {
        return Messages.equalsLocalized("yes", data) || Messages.equalsCollated("true", data);
    }

}

/*
 * Builds the exam definition for an IMPP exam from the choices made in an exam type dialog, and
 * numbers its questions. createExam shows the dialog on the event thread and waits for it. It then
 * builds a catalog whose layout depends on the type, sets the matching answer sheet mode and
 * stores the type code in the catalog, where getExamType reads it back. Every section starts with
 * a subheading and two explanations at places 1 to 3, so its questions are placed from 4 on. The
 * numbering helpers count through the current exam definition or the designer's catalog.
 */
package SourceFile;

import de.talvano.common.Language;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class ImppExamGenerator {
    private static final Logger LOG = Logger.getLogger(ImppExamGenerator.class);

    /**
     * One section of fragenzahl single-choice questions, each with options A to E and A as the
     * answer; e.g. 160 questions take places 4 to 163.
     */
    private static QuestionCatalog2 createFixedExam(Evaluation eval, String pruefungsName, int fragenzahl) {
        QuestionCatalog2 pruefung = createExamRoot(eval, pruefungsName);

        QuestionBlock block = createSection("", 1, pruefung);

        List<String> atwList = new ArrayList<>();
        List<Integer> loesungList = new ArrayList<>();
        fillAnswerOptions(atwList, loesungList, 5);

        for (int i = 0; i < fragenzahl; i++) {
            Question3.createMultipleChoice("", 0, block, i + 4, false, false, false, atwList, loesungList, null, null);
        }
        return pruefung;
    }

    @NotNull
    private static QuestionBlock createSection(String name, int platz, QuestionCatalog2 pruefung) {
        // The new section hangs below the catalog's top block at position platz and is tagged as
        // an exam part before it is saved.
        QuestionBlockData data = new QuestionBlockData(name, pruefung.getTopBlock(), platz, false, false, RepeatMode.VERANSTALTUNG);
        QuestionBlock block = QuestionBlock.findByData(data);
        block.setSetting(QuestionBlockAttribute.KLAUS_TYPE, "exampart");
        block.save();

        Question3.createSubHeading(name, block, 1, false);
        Question3.createExplanation("", block, 2, false);
        Question3.createExplanation("", block, 3, false);
        return block;
    }

    @NotNull
    private static QuestionCatalog2 createExamRoot(Evaluation eval, String pruefungsName) {
        // The top block has no parent; the catalog is created on it with a point step of one and
        // saved at once.
        QuestionBlockData data = new QuestionBlockData("", null, 1, false, false, RepeatMode.VERANSTALTUNG);
        QuestionBlock topBlock = QuestionBlock.findByData(data);

        QuestionData2 questionData = new QuestionData2("", Language.getDefaultLanguage(), eval, pruefungsName, "", topBlock, 0, null);
        QuestionCatalog2 pruefung = QuestionCatalog2.fromData(questionData);
        pruefung.setPointsInterval(PointsInterval.ONE);
        pruefung.save();
        return pruefung;
    }

    /**
     * Appends the five options A to E and marks only A as correct.
     */
    private static void fillAnswerOptions(List atwList, List loesungList, int aktWahlFuerFall) {
        for (int i = 0; i < 5; i++) {
            atwList.add(String.valueOf((char) ('A' + i)));
            if (i == 0) {
                loesungList.add(TriState.TRUE.value);
            } else {
                loesungList.add(TriState.FALSE.value);
            }
        }
    }

    /**
     * Appends aktWahlFuerFall letter options starting at A and maps each one to its answer value,
     * with only A correct; e.g. 3 gives A true and B and C false, while 0 adds nothing.
     */
    public static void fillAnswerOptionsMap(List atwList, Map loesungenMap, int aktWahlFuerFall) {
        for (int i = 0; i < aktWahlFuerFall; i++) {
            String option = String.valueOf((char) ('A' + i));
            atwList.add(option);
            if (i == 0) {
                loesungenMap.put(option, TriState.TRUE.value);
            } else {
                loesungenMap.put(option, TriState.FALSE.value);
            }
        }
    }

    public static QuestionCatalog2 createExam(Evaluation eval) {
        ExamTypeDialog dialog = new ExamTypeDialog();
        // On cancel, this callback shows an error and exits the program.
        dialog.setCancelListener(new ExitOnCancelCallback());
        try {
            // invokeAndWait blocks until the dialog code has run on the event thread; a failure is
            // only logged, and the dialog is then read as it stands.
            EventQueue.invokeAndWait(new ShowExamTypeDialogRunnable(dialog));
        } catch (InterruptedException | InvocationTargetException e) {
            LOG.error("Showing IMPP dialog", e);
        }
        ExamType type = dialog.getSelectedType();
        String pruefungsName = dialog.nameField.getText();
        QuestionCatalog2 result;
        // M1 always gets 160 single-choice questions and the 160 answer sheet; PP and KJP get four
        // sections; every other type gets one section of the requested size.
        if (type == ExamType.M1) {
            result = createFixedExam(eval, pruefungsName, 160);
            Application.setLookMode(AnswerSheetType.IMPP_160);
        } else if (type == ExamType.PP || type == ExamType.KJP) {
            int singleChoiceCount = dialog.getSingleChoiceCount();
            int sequenceCount = dialog.sequenceCount.getIntValue(0);
            int shortQuestionCount = dialog.shortAnswerCount.getIntValue(0);

            QuestionCatalog2 pruefung = createExamRoot(eval, pruefungsName);

            QuestionBlock block = createSection("Kurzantwortaufgaben", 1, pruefung);
            for (int i = 0; i < shortQuestionCount; i++) {
                Question3.createFreeText("", 0, block, i + 4, false, false, false, 2);
            }

            // This multiple-selection section is created with no questions.
            createSection("Mehrfachauswahlaufgaben", 2, pruefung);

            block = createSection("Aufgabenfolgen", 3, pruefung);
            for (int i = 0; i < sequenceCount; i++) {
                // Each sequence is a vignette block nested in the section at places 4 onward, with
                // its own heading and two explanations.
                QuestionBlockData blockData = new QuestionBlockData("", block, i + 4, false, false, RepeatMode.VERANSTALTUNG);
                QuestionBlock partBlock = QuestionBlock.findByData(blockData);
                partBlock.setSetting(QuestionBlockAttribute.KLAUS_TYPE, "vignette");
                partBlock.save();

                Question3.createSubHeading("", partBlock, 1, false);
                Question3.createExplanation("", partBlock, 2, false);
                Question3.createExplanation("", partBlock, 3, false);
            }

            block = createSection("Einfachauswahlaufgaben", 4, pruefung);

            List<String> atwList = new ArrayList<>();
            List<Integer> loesungList = new ArrayList<>();
            fillAnswerOptions(atwList, loesungList, 5);
            for (int i = 0; i < singleChoiceCount; i++) {
                Question3.createMultipleChoice("", 0, block, i + 4, false, false, false, atwList, loesungList, null, null);
            }

            result = pruefung;
            Application.setLookMode(AnswerSheetType.IMPP_FLEXI);
        } else {
            // all remaining exam types get one block with the chosen number of single-choice questions
            result = createFixedExam(eval, pruefungsName, dialog.getSingleChoiceCount());
            Application.setLookMode(AnswerSheetType.IMPP_160);
        }
        // The stored code lets getExamType recover the type later.
        result.setAbout(type.code);
        return result;
    }

    /**
     * The number getQuestionNumber gives the stored exam question of the given element, as text;
     * empty for an element that is not stored in the exam.
     */
    public static String getElementNumber(Question2 element) {
        Integer id = element.getDbId();
        if (id == null) {
            return "";
        }
        QuestionCatalog2 pruefung = Application.getExamDefinition();
        for (Question3 current : pruefung.getQuestions()) {
            if (id.equals(current.getId())) {
                int number = getQuestionNumber(current);
                // A -1 from getQuestionNumber becomes empty text.
                return number < 0 ? "" : String.valueOf(number);
            }
        }
        return "";
    }

    /**
     * Returns the 1-based position counted only over the gradable questions before it, so
     * non-gradable elements use up no numbers; e.g. heading, Q1, Q2 gives Q2 the number 2, and a
     * question not found gives -1.
     */
    public static int getQuestionNumber(Question3 question) {
        QuestionCatalog2 pruefung = Application.getExamDefinition();
        int count = 1;
        for (Question3 current : pruefung.getQuestions()) {
            if (current.equals(question)) {
                return count;
            }
            if (ExamPerspective.isGradable(current)) {
                count++;
            }
        }
        return -1;
    }

    @NotNull
    public static String getTaskNumber(Question2 fr) {
        QuestionCatalog currentCatalog = SingleCatalogDesigner.getCurrentCatalog();
        if (currentCatalog == null) {
            return "";
        }

        // A question that is not in the catalog gets indexOf -1 and so the text "0".
        int count = currentCatalog.getQuestions().indexOf(fr) + 1;
        return String.valueOf(count);
    }

    /**
     * An unknown or missing code in the exam definition maps to M1.
     */
    public static ExamType getExamType() {
        return ExamType.fromCode(Application.getExamDefinition().getAbout());
    }
}

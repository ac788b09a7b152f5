/*
 * Builds labeled entries from three key-to-string maps. It creates one entry per known key found
 * and attaches the raw value plus a display string made by a per-key formatter. Database values
 * are looked up for fixed paper settings, CorrectionSettings.filteredParams and the print
 * parameters; evaluation properties come from a fixed key list; custom values come from the shared
 * participant fields. The list is then sorted by label, and ExamParamsExporter later reads each
 * entry's key, value and source to write it back.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ExportEntry implements Comparable {
    /**
     * Shared list of participant field instances, filled once by getFields.
     */
    private static List fields;
    public String key;
    public String label;
    /**
     * Raw stored text that ExamParamsExporter writes back unchanged; displayValue is the formatted
     * form used by toString.
     */
    String value;
    public String displayValue;
    /**
     * Decides which store ExamParamsExporter writes this value into.
     */
    EntrySource source;

    private ExportEntry(String l, String k, String val, String disp, EntrySource s) {
        label = l;
        key = k;
        value = val;
        displayValue = disp;
        source = s;
    }

    /**
     * A key missing from its map yields no entry, so empty maps give an empty list; entries are
     * appended in a fixed order and then sorted.
     */
    public static List buildEntries(HashMap dbParams, HashMap evalProps, HashMap customProps) {
        List entries = new ArrayList();

        addDbParam(PaperSurveySettings.paperBorder, dbParams, entries);
        addDbParam(PaperSurveySettings.paperClosingText, dbParams, entries);
        addDbParam(PaperSurveySettings.paperClosingFontSize, dbParams, entries);
        addDbParam(PaperSurveySettings.paperFreeTextMarksInstruction, dbParams, entries);
        addDbParam(PaperSurveySettings.paperHeader, dbParams, entries);
        addDbParam(PaperSurveySettings.paperIntro, dbParams, entries);
        addDbParam(PaperSurveySettings.paperIntroFontSize, dbParams, entries);
        addDbParam(PaperSurveySettings.paperColumnRatio, dbParams, entries);
        addDbParam(PaperSurveySettings.paperLogo, dbParams, entries);
        addDbParam(PaperSurveySettings.paperQuestionAlign, dbParams, entries);
        addDbParam(PaperSurveySettings.paperBlockHeadingFontSize, dbParams, entries);
        // Correction and print parameters follow the paper settings; each is added only if its key
        // appears in dbParams.
        Setting[] params = CorrectionSettings.filteredParams;
        int count = params.length;

        Setting param;
        for (int i = 0; i < count; i++) {
            param = params[i];
            addDbParam(param, dbParams, entries);
        }
        params = PrintParameters.getInstance().getParameters();
        count = params.length;
        for (int i = 0; i < count; i++) {
            param = params[i];
            addDbParam(param, dbParams, entries);
        }
        // Labels are localized messages; the A3 duplex key reuses the duplex label with " (A3)"
        // appended. Flags use the boolean formatter and texts or numbers the identity formatter.
        addEvalProp(Messages.getDefaultMessage("klo.duplex.la") + " (A3)", "adjust.for.a3.duplex", evalProps, BooleanValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("klo.duplex.la"), "adjust.for.duplex", evalProps, BooleanValueFormatter.INSTANCE, entries);
        // These four keys share one label, so their rows differ only by key; if compareTo returns
        // zero for equal labels, the stable Collections.sort keeps this order.
        addEvalProp(Messages.getDefaultMessage("klauspdfcomposition.pattern.information"), "answersheet.filepattern.integrated", evalProps, IdentityValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("klauspdfcomposition.pattern.information"), "answersheet.filepattern.split", evalProps, IdentityValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("klauspdfcomposition.pattern.information"), "answersheet.filepattern.matrix", evalProps, IdentityValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("klauspdfcomposition.pattern.information"), "answersheet.filepattern.fixed", evalProps, IdentityValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("printexam.print.participant.information"), "exam.participant.data", evalProps, IdentityValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("klauspdfcomposition.onepdf"), "exam.print.onepdf", evalProps, BooleanValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("klauspdfcomposition.twopdf"), "exam.print.twopdf", evalProps, BooleanValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("printexam.catalog.title.font.size"), "exam.sheet.catalogtitle.size", evalProps, IdentityValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("printexam.heading.font.size"), "exam.sheet.heading.size", evalProps, IdentityValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("printexam.normal.font.size"), "exam.sheet.normal.size", evalProps, IdentityValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("printexam.topright.font.size"), "exam.answersheet.topright.size", evalProps, IdentityValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("exam.look"), "klaus.look", evalProps, IdentityValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("printexam.cb.concept.page.count"), "print.concept.page.count", evalProps, IdentityValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("printexam.answersheet.prolog"), "key.answer.sheet.prolog", evalProps, IdentityValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("printexam.answersheet.epilog"), "key.answer.sheet.epilog", evalProps, IdentityValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("printexam.answersheet.blockrows"), "exam.matrix.block.rows", evalProps, IdentityValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("klo.spacebetweenquestiontexts.la"), "quest.sheet.space", evalProps, IdentityValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("printexam.cb.concept.page.text"), "print.concept.page.text", evalProps, IdentityValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("printexam.cb.question.numbers"), "print.question.numbers", evalProps, BooleanValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("klauslayoutoptions.ti.questionnaire.filename"), "questsheet.filename", evalProps, IdentityValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("klauslayoutoptions.ti.answersheets.filename"), "answersheet.filename", evalProps, IdentityValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("printexam.cb.points"), "print.question.points", evalProps, BooleanValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("printexam.cb.question.printoptioncount"), "print.true.option.count", evalProps, BooleanValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("printexam.sl.ink.spreading.value"), "user.klo.inkspread", evalProps, IdentityValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("exampersonalresult.show.page.numbers"), "user.klo.printpagenumbers", evalProps, BooleanValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("klo.pagebreakavailability.la"), "exam.sheet.pagebreaks", evalProps, IdentityValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("printexam.subhead.answersheet"), "answer.sheet.subh", evalProps, BooleanValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("printexam.keep.vignette.and.first.question.together"), "vignette.intro.together", evalProps, BooleanValueFormatter.INSTANCE, entries);
        addEvalProp(Messages.getDefaultMessage("printexam.cb.questionaire.before.each.answersheet"), "print.questionsheet.before.answersheet", evalProps, BooleanValueFormatter.INSTANCE, entries);
        // Custom entries take each field's own label and formatter; getFields is used here, not
        // getAll, so the option-set check does not apply.
        Iterator iterator = getFields().iterator();

        while (iterator.hasNext()) {
            ParticipantField field = (ParticipantField) iterator.next();


            if (customProps.containsKey(field.getKey())) {
                String val = (String) customProps.get(field.getKey());


                entries.add(new ExportEntry(field.getLabel(), field.getKey(), val, field.formatValue(val), EntrySource.CUSTOM));
            }
        }

        Collections.sort(entries);
        return entries;
    }

    public static List getFields() {
        // Creates the seven field instances on the first call; later callers get the same list and
        // instances.
        if (fields == null) {
            fields = new ArrayList();
            fields.add(new MinDigitsField());
            fields.add(new MaxDigitsField());
            fields.add(new DigitsOrderField());
            fields.add(new InstructionField());
            fields.add(new InstructionAlignmentField());
            fields.add(new HeadingField());
            fields.add(new PageBreakField());
        }

        return fields;
    }

    /**
     * The fields whose values are collected for the saved file. They all read the id-number
     * catalog, which an exam has only with two option sets, so without it there are none.
     */
    public static List getAll() {
        return Application.hasTwoOptionSets() ? getFields() : new ArrayList();
    }

    /**
     * Label and value type come from the setting itself; a null formatted value becomes an empty
     * display string, anything else goes through String.valueOf.
     */
    private static void addDbParam(Setting p, HashMap dbParams, List entries) {
        String key = p.key;


        if (dbParams.containsKey(key)) {
            String label = p.label;
            String val = (String) dbParams.get(key);
            Object formattedVal = p.valueType.formatValue(val);
            String disp = formattedVal == null ? "" : String.valueOf(formattedVal);


            entries.add(new ExportEntry(label, key, val, disp, EntrySource.DBPARAM));
        }
    }

    /**
     * Label and formatter come from the caller, since the key is only a plain string.
     */
    private static void addEvalProp(String label, String key, HashMap evalProps, ValueFormatter2 formatter, List entries) {
        if (evalProps.containsKey(key)) {
            String val = (String) evalProps.get(key);


            entries.add(new ExportEntry(label, key, val, formatter.formatValue(val), EntrySource.EVALPROP));
        }
    }

    @Override
    public final String toString() {
        // For example, label "Header" with display "Yes" gives "Header : Yes".
        return label + " : " + displayValue;
    }

    @Override
    public final int compareTo(@NotNull Object o) {
        // Comparing with anything but an ExportEntry throws ClassCastException; order depends only
        // on labels, via Messages.compareLowercased.
        ExportEntry other = (ExportEntry) o;


        return Messages.compareLowercased(label, other.label);
    }
}

/*
 * Exposes the paper alignment of the question from Application.getFirstQuestionAnswer(0) as a
 * TextAlignment database id, displayed through the alignment's localized string.
 */
package SourceFile;

public final class InstructionAlignmentField implements ParticipantField {
    @Override
    public final String getValue() {
        // The normal questionnaire settings of the current evaluation are passed to
        // getPaperAlignmentOrDefault along with the question.
        ListItem2 questSettings = AppContext.getCurrentEvaluation().getSetting(QuestionnaireKind2.NORMAL);
        Question3 q = Application.getFirstQuestionAnswer(0);


        return q.getPaperAlignmentOrDefault(questSettings).getDbId();
    }

    @Override
    public final String formatValue(String val) {
        return TextAlignment.fromDbId(val).getIntlString();
    }

    @Override
    public final String getKey() {
        return "matrikel.instruction.alignment";
    }

    @Override
    public final void setValue(String val) {
        // The id is turned back into a TextAlignment; the question is saved first, then the
        // instructions catalog.
        Question3 q = Application.getFirstQuestionAnswer(0);


        q.setPaperAlignment(TextAlignment.fromDbId(val));
        q.save();
        QuestionCatalog2 instr = Application.createIdNumberInstructions();


        instr.save();
    }

    @Override
    public final String getLabel() {
        return Messages.getDefaultMessage("participantselfident.instructionalignment");
    }
}

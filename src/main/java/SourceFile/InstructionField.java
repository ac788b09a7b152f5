/*
 * Exposes the default-language text of the question from Application.getFirstQuestionAnswer(0);
 * the text is shown unchanged.
 */
package SourceFile;

import de.talvano.common.Language;

public final class InstructionField implements ParticipantField {
    @Override
    public final String getValue() {
        Question3 q = Application.getFirstQuestionAnswer(0);

        return q.getQuestionText(Language.getDefaultLanguage());
    }

    @Override
    public final String formatValue(String val) {
        return val;
    }

    @Override
    public final String getKey() {
        return "matrikel.instruction";
    }

    @Override
    public final void setValue(String val) {
        // Unlike the getter, the setter takes no language argument; the question is saved, then
        // the id-number instructions catalog is fetched and saved.
        Question3 q = Application.getFirstQuestionAnswer(0);


        q.setQuestionText(val);
        q.save();
        QuestionCatalog2 instr = Application.createIdNumberInstructions();


        instr.save();
    }

    @Override
    public final String getLabel() {
        return Messages.getDefaultMessage("participantselfident.ti.instruction");
    }
}

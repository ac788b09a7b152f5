/*
 * Takes its label and progress texts from the free parameter at the same index, formatted for the
 * current evaluation. The field, apply and reset are inherited unchanged.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.List;

import org.apache.log4j.Logger;

public class MassChangeFreeValueVak extends MassChangeFreeValue {

    public MassChangeFreeValueVak(int num) {
        super(num);
    }

    @Override
    public final String getLabelText() {
        return ExtendedParticipantPart.getFreedbParam(index).formatFor(
                AppContext.getCurrentEvaluation());
    }

    @Override
    public final String getProgressMessage() {
        return Messages.getDefaultMessage(
                "masschangefreevaluevaklaus.pr",
                new Object[]{ExtendedParticipantPart.getFreedbParam(index).formatFor(
                AppContext.getCurrentEvaluation())});
    }

    @Override
    public final String getProgressTitle() {
        return Messages.getDefaultMessage(
                "masschangefreevaluevaklaus.pr.title",
                new Object[]{ExtendedParticipantPart.getFreedbParam(index).formatFor(
                AppContext.getCurrentEvaluation())});
    }

    /**
     * The change is offered only when the formatted label is not empty as judged by
     * Stuff.isEmpty(..., true), so a free parameter without a name gives false.
     */
    @Override
    public final boolean isApplicable(List cgs) {
        if (!Stuff.isEmpty(getLabelText(), true)) {
            return true;
        }
        return false;
    }

    private static final Logger LOGGER = Logger
            .getLogger(MassChangeFreeValueVak.class);
}

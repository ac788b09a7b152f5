package SourceFile;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import de.talvano.common.gui.dialogs.ActionDialog;

/**
 * Mail form whose subject and text may use the course variables ($$veranstaltung$$ and others),
 * which are filled in per recipient.
 */
public final class VariableMailEditor extends MailEditor {

    public VariableMailEditor(Object context, boolean recipientsEditable, Component owner, ActionDialog dialog) {
        super(context, recipientsEditable, owner, dialog);
    }

    @Override
    protected List getSubjectVariables() {
        return new ArrayList(AddressFormatter.getCourseFieldKeys());
    }

    @Override
    protected List getTextVariables() {
        return new ArrayList(AddressFormatter.getCourseFieldKeys());
    }
}

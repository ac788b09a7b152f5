package SourceFile;

import java.awt.Component;

import de.talvano.common.gui.dialogs.ActionDialog;

/**
 * Mail form without variables: subject and text are sent as typed.
 */
public final class SimpleMailEditor extends MailEditor {

    public SimpleMailEditor(Object context, boolean recipientsEditable, Component owner, ActionDialog dialog) {
        super(context, recipientsEditable, owner, dialog);
    }

    @Override
    protected String getSubjectHelp() {
        return "Betreff der E-Mail.";
    }

    @Override
    protected String getTextHelp() {
        return "Text der E-Mail.";
    }
}

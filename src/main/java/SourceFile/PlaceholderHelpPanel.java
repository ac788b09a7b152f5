/*
 * Mail editor panel that shows only placeholder help, listing the person field keys for both
 * subject and text. The superclass gets fixed values (false flags and null template and dialogs);
 * none of the constructor's arguments are passed on.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.JDialog;

public final class PlaceholderHelpPanel extends MailEditorPanel {
    public PlaceholderHelpPanel(MailTemplateRecord template, boolean allowAutomatic, JDialog dialog, ActionDialog owner) {
        super(false, false, (MailTemplateRecord)null, false, (ActionDialog)null, (ActionDialog)null);
    }

    @Override
    protected final String getSubjectHelp() {
        return UiFactory.buildDescriptionHtml("Sie k\u00f6nnen hier Spezialvariablen angeben, um den Betreff pers\u00f6nlicher zu gestalten. ", (String)null, AddressFormatter.buildLiList(AddressFormatter.getPersonFieldKeys(), new String[0]));
    }

    @Override
    protected final String getTextHelp() {
        return UiFactory.buildDescriptionHtml("Au\u00dferdem k\u00f6nnen Sie im Text folgende Variablen verwenden, um die E-Mail pers\u00f6nlicher zu gestalten:", (String)null, AddressFormatter.buildLiList(AddressFormatter.getPersonFieldKeys(), new String[0]));
    }
}

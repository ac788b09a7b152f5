/*
 * Mail editor panel for token mails. Its copy row is a checkbox for sending a copy to oneself. In
 * the extended distribution that address comes from the user's profile, otherwise from the
 * feedback mail recipient setting of the current evaluation. The box is disabled, with a German
 * hint naming where to enter an address, while the address fails Stuff.isValidEmail. The subject
 * and text variables are all address keys plus the two token variables. A body is only accepted
 * when it uses at least one token variable.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

public class SelfCopyMailPanel extends MailEditorPanel {
    private JCheckBox sendCopyBox;
    private boolean showSubjectHelp;
    private List variables;

    static {
        Logger.getLogger(SelfCopyMailPanel.class);
    }

    public SelfCopyMailPanel(MailTemplateRecord template, boolean oneRecipient, ActionDialog owner, boolean showSubjectHelp) {
        super(true, true, template, false, owner, owner);
        this.showSubjectHelp = showSubjectHelp;
    }

    /**
     * Replaces the usual copy row with the checkbox. updateCount must run after the box is
     * created, since it sets enabled state and tooltip on it. wrap ends the layout row.
     */
    @Override
    protected final void addCcRow() {
        this.sendCopyBox = new JCheckBox("Eine Token-E-Mail auch an mich senden");
        this.sendCopyBox.setSelected(false);
        this.updateCount();
        this.add(this.sendCopyBox, (new CC()).wrap());
    }

    /**
     * Checks the address again and unchecks the box, so a copy must be chosen anew after
     * recipients change.
     */
    @Override
    public final void refreshRecipients() {
        this.updateCount();
        this.sendCopyBox.setSelected(false);
        super.refreshRecipients();
    }

    /**
     * Chooses the same address source as getExtraContent and enables the box only when that
     * address is valid.
     */
    private void updateCount() {
        if (Initializer.isExtendedDistribution()) {
            if (!Stuff.isValidEmail(AppContext.getUser().getEmail())) {
                this.sendCopyBox.setEnabled(false);
                this.sendCopyBox.setToolTipText("Diese Option ist nicht verf\u00fcgbar. Bitte geben Sie im Men\u00fc 'Benutzer', Punkt 'Eigenschaften' eine g\u00fcltige E-Mail-Adresse an.");
            } else {
                this.sendCopyBox.setEnabled(true);
                this.sendCopyBox.setToolTipText((String)null);
            }
        } else {
            DefaultSetting.getInstance();
            if (!Stuff.isValidEmail(DefaultSetting.feedbackMailRecipient.getValue(AppContext.getCurrentEvaluation()))) {
                this.sendCopyBox.setEnabled(false);
                this.sendCopyBox.setToolTipText("Diese Option ist nicht verf\u00fcgbar. Bitte geben Sie in der Perspektive 'Portal' im Punkt 'E-Mail-Empf\u00e4nger f\u00fcr Meldungen' eine g\u00fcltige E-Mail-Adresse an.");
            } else {
                this.sendCopyBox.setEnabled(true);
                this.sendCopyBox.setToolTipText((String)null);
            }
        }

    }

    /**
     * Returns the copy address, read again at call time from the same source as updateCount, or
     * null when the box is unchecked.
     */
    @Override
    public final String getExtraContent() {
        if (!this.sendCopyBox.isSelected()) {
            return null;
        } else if (Initializer.isExtendedDistribution()) {
            return AppContext.getUser().getEmail();
        } else {
            return DefaultSetting.feedbackMailRecipient.getValue(AppContext.getCurrentEvaluation());
        }
    }

    @Override
    public final String getCcText() {
        return null;
    }

    /**
     * Null hides the subject help when the panel was built with showSubjectHelp false.
     */
    @Override
    protected final String getSubjectHelp() {
        return !this.showSubjectHelp ? null : UiFactory.buildDescriptionHtml("Sie k\u00f6nnen im Betreff Spezialvariablen angeben, um E-Mails pers\u00f6nlicher zu gestalten. ", (String)null, AddressFormatter.buildLiList(AddressFormatter.getAllKeys(), new String[0]));
    }

    @Override
    protected final String getTextHelp() {
        // The token help comes first, followed by the list of all address keys, wrapped into one
        // HTML document.
        return FormatHelper.wrapHtml(MailTemplateEditor.tokenHelpBody + UiFactory.buildDescriptionHtml("Au\u00dferdem k\u00f6nnen Sie folgende Variablen verwenden, um den Text pers\u00f6nlicher zu gestalten:", (String)null, AddressFormatter.buildLiList(AddressFormatter.getAllKeys(), new String[0]), false));
    }

    @Override
    protected final List getSubjectVariables() {
        this.ensureVariables();
        return this.variables;
    }

    /**
     * Built once on first use. Both getters return this same list, so a change through one is seen
     * by the other.
     */
    private void ensureVariables() {
        if (this.variables == null) {
            this.variables = new ArrayList(AddressFormatter.getAllKeys());
            this.variables.add(TokenMailSender.TOKEN);
            this.variables.add(TokenMailSender.TOKEN_LINK);
        }
    }

    @Override
    protected final List getTextVariables() {
        this.ensureVariables();
        return this.variables;
    }

    /**
     * Returns the German error text when the body contains neither token variable, and null when
     * at least one is present. For example, a body that uses only address variables is rejected.
     */
    @Override
    protected final String validateBody(String body) {
        List vars = Stuff.extractVariables(body);
        return !vars.contains(TokenMailSender.TOKEN) && !vars.contains(TokenMailSender.TOKEN_LINK) ? "Mindestens eine der beiden Variablen $$" + TokenMailSender.TOKEN + "$$ oder $$" + TokenMailSender.TOKEN_LINK + "$$ muss im Text der E-Mail mindestens ein Mal vorhanden sein." : null;
    }
}

/*
 * A dialog to edit the four Semiro settings. createContent lays out labelled fields in two
 * columns, and execute loads the stored property values into those fields. getActionCommand
 * delegates validation to the settings panel, and getPanel returns a task that saves the fields.
 * settingsPanel is created lazily by whichever of createContent or execute runs first, so both
 * work on one instance. The save task reads that same instance.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.JComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

final class SemiroSettingsDialog extends ActionDialog {
    /**
     * Null until createContent or execute creates it.
     */
    SemiroSettings settingsPanel;

    protected SemiroSettingsDialog() {
        super("Semiro-Import-Einstellungen \u00e4ndern");
        // Called in the constructor, so the dialog's layout exists as soon as it is constructed.
        this.buildLayout();
    }

    @Override
    public final String getActionCommand() {
        // The panel's validate result is passed through unchanged.
        return this.settingsPanel.validate();
    }

    @Override
    public final BackgroundTask getPanel() {
        // A new save task is created on each call, each reading the current field values.
        return new SaveSemiroSettingsTask(this);
    }

    @Override
    public final String getName() {
        return "Semiro-Import-Einstellungen \u00e4ndern";
    }

    @Override
    public final void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    @Override
    public final void execute() {
        // Same lazy creation as in createContent, so the order in which the two run does not
        // matter.
        if (this.settingsPanel == null) {
            this.settingsPanel = new SemiroSettings();
        }

        SemiroSettings settings;
        (settings = this.settingsPanel).seminarUrlField.setText(DefaultProperty.getValue("semiro.sem.url"));
        settings.tutorUrlField.setText(DefaultProperty.getValue("semiro.tut.url"));
        settings.participantUrlField.setText(DefaultProperty.getValue("semiro.parti.url"));
        settings.passwordField.setText(DefaultProperty.getValue("semiro.pass"));
    }

    @Override
    public final String getErrorTitle() {
        return "Einstellungen \u00e4ndern";
    }

    @Override
    public final JComponent createContent() {
        if (this.settingsPanel == null) {
            this.settingsPanel = new SemiroSettings();
        }

        SemiroSettings settings = this.settingsPanel;
        ScrollableMigPanel content;
        (content = new ScrollableMigPanel(new LC().wrapAfter(2), new AC().gap().grow().fill())).add(UiFactory.createLabel("URL zum Semiro-Veranstaltungs-Webservice"), new CC().alignX("right"));
        content.add(settings.seminarUrlField);
        content.add(UiFactory.createLabel("URL zum Semiro-Personen-Webservice"), new CC().alignX("right"));
        content.add(settings.tutorUrlField);
        content.add(UiFactory.createLabel("URL zum Semiro-Teilnehmer-Webservice"), new CC().alignX("right"));
        content.add(settings.participantUrlField);
        content.add(UiFactory.createLabel("Passwort"), new CC().alignX("right"));
        content.add(settings.passwordField);
        if (AppContext.isTestingEnabled()) {
            // skip(1) leaves the label column empty, so the test button sits under the fields. The
            // button appears only when testing is enabled.
            content.add(UiFactory.createListenerButton(new DownloadTestTask(settings), "Einstellungen Testen"), new CC().skip(1));
        }

        return content;
    }
}

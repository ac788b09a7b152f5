/*
 * Wizard page asking for a Stud.IP server address and authorisation code, then fetching
 * participants for the courses in ReminderData. prepare prefills the fields from properties,
 * createTask stores the code and configures a ParticipantFetchTask, and onFinish copies the task's
 * two per-course maps back into ReminderData. getComponent must have created the fields before
 * prepare, getErrorMessage or createTask use them.
 */
package SourceFile;

import java.awt.Component;
import java.util.HashMap;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class StudIpSettingsStep extends WizardPage {
    private static final Logger LOG = Logger.getLogger(StudIpSettingsStep.class);

    private ScrollableMigPanel panel;
    private TextField2 addressField;
    private TextField2 authCodeField;

    /**
     * Created on the first createTask and reused afterwards; onFinish reads its results, so it
     * needs createTask to have run.
     */
    private ParticipantFetchTask settings;

    @Override
    public final String getTitle() {
        return "Stud.IP-Einstellungen";
    }

    @Override
    public final Component getComponent() {
        if (panel == null) {
            addressField = UiFactory.createFieldOfWidth(20);
            authCodeField = UiFactory.createFieldOfWidth(20);

            panel = new ScrollableMigPanel(new LC().wrapAfter(1));
            panel.add(UiFactory.createLabel("Adresse"));
            panel.add(addressField, new CC().growX());
            panel.add(UiFactory.createLabel("Autorisierungskode"));
            panel.add(authCodeField, new CC().split(2).growX());
            panel.add(SourceSelectionPage.createAuthCodeHelpButton());
        }

        return panel;
    }

    @Override
    public final String getErrorMessage() {
        // Only a blank address is rejected; an empty authorisation code passes.
        return addressField.getText().trim().isEmpty() ? "Keine Serveradresse eingegeben." : null;
    }

    @Override
    public final BackgroundTask createTask() {
        // The code is saved for the current subject before the fetch starts, whereas the address
        // is not written back; prepare reads it again from the root subject.
        DefaultProperty studipAuthCode = DefaultProperty.get("studip.authcode", AppContext.getCurrentSubject());
        studipAuthCode.setValue(authCodeField.getText());
        studipAuthCode.writeChanges();

        if (settings == null) {
            settings = new ParticipantFetchTask();
        }

        settings.courses = ((ReminderData) data).courses;
        settings.baseUrl = addressField.getText();
        settings.authCode = authCodeField.getText();

        return settings;
    }

    /**
     * Copies into new HashMaps, so ReminderData does not share the task's map objects;
     * entriesByCourse becomes validRecipients and emailsByCourse becomes invalidRecipients.
     */
    @Override
    public final void onFinish() {
        // Ergebnisse des Tasks übernehmen
        ((ReminderData) data).validRecipients = new HashMap<>(settings.entriesByCourse);
        ((ReminderData) data).invalidRecipients = new HashMap<>(settings.emailsByCourse);
    }

    @Override
    public final void prepare() {
        addressField.setText(DefaultProperty.get("studip.source", Subject.getRoot()).getValue());
        authCodeField.setText(DefaultProperty.get("studip.authcode", AppContext.getCurrentSubject()).getValue());
    }


}

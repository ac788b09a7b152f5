/*
 * Wizard page with one checkbox that decides whether tutor-group results go into the files. The
 * box is shown only when the device has the tutor-group feature. createTask copies its state into
 * the shared export data and into a stored preference.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.awt.Component;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class ParticipantOptionsPage extends WizardPage {

    private static final Logger logger = Logger.getLogger(ParticipantOptionsPage.class);
    private BoundCheckBox tutorCheckBox;

    @Override
    public final String getTitle() {
        return "Optionen wählen";
    }

    @Override
    public final Component getComponent() {
        // Each getComponent call makes a new checkbox, and createTask reads this field, so
        // getComponent must run before createTask.
        tutorCheckBox = UiFactory.createSelector("Übungsgruppen in Akte aufnehmen");
        final MigPanel panel = new MigPanel(new LC(), new AC().fill());

        // With the feature, the box starts from the stored preference, and a help button
        // explaining the option is placed at the right of the same row.
        if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
            tutorCheckBox.setSelected(AppPreferences.getBoolean("per.includetutor"));
            panel.add(tutorCheckBox, new CC().split(2));
            panel.add(UiFactory.createNamedButton("Übungsgruppen in Akte aufnehmen", "Wenn Sie diese Option wählen, werden auch Ergebnisdokumente für alle von der entsprechenden Person betreuten Übungsgruppen in die Evaluationsakte aufgenommen."), new CC().tag("right"));
        } else {
            // Without the feature the box is never added and stays unchecked, so createTask
            // records false and also overwrites the stored preference with false.
            tutorCheckBox.setSelected(false);
        }

        return panel;
    }

    @Override
    public final String getErrorMessage() {
        return null;
    }

    @Override
    public final BackgroundTask createTask() {
        ((ExportData)data).includeTutor = tutorCheckBox.isSelected();
        AppPreferences.setBoolean("per.includetutor", tutorCheckBox.isSelected());
        return null;
    }
}

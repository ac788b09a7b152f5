/*
 * Builds a checkbox that starts from the "per.includetutor" preference. createTask copies its
 * state into the wizard's PersonalEvaluationSettings and writes it back to that preference, so
 * getComponent must have run before createTask. The page reports no error message and returns no
 * background task.
 */
package SourceFile;

import java.awt.Component;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Step of the personal evaluation file wizard shown only with exercise groups: whether the results
 * of the groups a person tutors go into the file as well.
 */
public class GroupRecipientStep extends WizardPage {

    private BoundCheckBox groupCheckBox;

    @Override
    public final String getTitle() {
        return "Übungsgruppen";
    }

    @Override
    public final Component getComponent() {
        // A new box is made on every call, so createTask reads the box from the latest
        // getComponent call.
        groupCheckBox = UiFactory.createSelector("Übungsgruppen in Akte aufnehmen");
        groupCheckBox.setSelected(AppPreferences.getBoolean("per.includetutor"));
        final MigPanel panel = new MigPanel(new LC(), new AC().fill());
        panel.add(groupCheckBox, new CC().split(2));
        panel.add(UiFactory.createNamedButton("Übungsgruppen in Akte aufnehmen", "Wenn Sie diese Option wählen, werden auch "
                + "Ergebnisdokumente für alle von der entsprechenden Person betreuten Übungsgruppen in die Evaluationsakte "
                + "aufgenommen."), new CC().tag("right"));
        return panel;
    }

    @Override
    public final String getErrorMessage() {
        return null;
    }

    @Override
    public final BackgroundTask createTask() {
        ((PersonalEvaluationSettings) data).includeOptional = groupCheckBox.isSelected();
        // Storing the choice makes it the preset the next time the page is built.
        AppPreferences.setBoolean("per.includetutor", groupCheckBox.isSelected());
        return null;
    }
}

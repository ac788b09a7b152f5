/*
 * Lets the user name the three free participant fields of the current evaluation, but only with an
 * advanced licence; otherwise the panel stays empty and validation changes nothing. beforeShow
 * loads the current names, and validate3 checks and stores them and then runs the callback. Two
 * buttons copy the fields to or from stored preference defaults through SaveDefaultsListener and
 * RestoreDefaultsListener.
 */
package SourceFile;

import de.talvano.zensus.gui.KlausMain;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class ParticipantPreferencesDialog extends ZensusDialog {
    /**
     * Package-visible so the defaults listeners can read and fill these fields.
     */
    TextField2 propertyField1;
    TextField2 propertyField2;
    TextField2 propertyField3;

    private Executable callback;

    public ParticipantPreferencesDialog(Executable callback) {
        this.callback = callback;
        buildLayout();
    }

    @Override
    public final String getDialogTitle() {
        return Messages.getDefaultMessage("participantpreferencesdialog.title");
    }

    /**
     * Trimmed non-empty names must be distinct. Each one adds to counter and to a set, so a repeat
     * makes the two sizes differ, e.g. "A", "", "A" gives a set size of 1 against a counter of 2.
     * The comparison is case-sensitive, and empty fields may repeat. On a clash an error is shown
     * and false is returned with nothing stored.
     */
    @Override
    public final boolean validate3() {
        if (KlausMain.isAdvancedLicence()) {
            Set<String> values = new HashSet<>(3);
            String s1 = propertyField1.getText().trim();
            int counter = 0;
            if (!s1.isEmpty()) {
                values.add(s1);
                counter++;
            }
            String s2 = propertyField2.getText().trim();
            if (!s2.isEmpty()) {
                values.add(s2);
                counter++;
            }
            String s3 = propertyField3.getText().trim();
            if (!s3.isEmpty()) {
                values.add(s3);
                counter++;
            }
            if (values.size() != counter) {
                DialogUtils.showError(Messages.getDefaultMessage("participantpreferencesdialog.er.title.invalid.values"), Messages.getDefaultMessage("participantpreferencesdialog.er.invalid.values"));
                return false;
            }

            // Names are stored trimmed, empty ones included, before the callback runs.
            KlausFreeFieldGroup.freeField1.setFieldName(AppContext.getEvaluation(), s1);
            KlausFreeFieldGroup.freeField2.setFieldName(AppContext.getEvaluation(), s2);
            KlausFreeFieldGroup.freeField3.setFieldName(AppContext.getEvaluation(), s3);

            callback.execute();
        }
        return true;
    }

    @Override
    public final JComponent createContent() {
        propertyField1 = UiFactory.createSquareField(25);
        propertyField2 = UiFactory.createSquareField(25);
        propertyField3 = UiFactory.createSquareField(25);

        TooltipButton saveDefaultsButton = UiFactory.createButton(Messages.getDefaultMessage("participantpreferencesdialog.bt.use.as.default"));
        TooltipButton restoreButton = UiFactory.createButton(Messages.getDefaultMessage("participantpreferencesdialog.bt.restore.defaults"));
        saveDefaultsButton.addActionListener(new SaveDefaultsListener(this));
        restoreButton.addActionListener(new RestoreDefaultsListener(this));

        // Two columns: each label sits on one row with its field; the button row spans both
        // columns and is split so the two buttons sit side by side, with a gap of 20 above.
        ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(2));

        if (KlausMain.isAdvancedLicence()) {
            panel.add(UiFactory.createLabel(Messages.getDefaultMessage("participantpreferencesdialog.la.name.property.1")));
            panel.add(propertyField1);
            panel.add(UiFactory.createLabel(Messages.getDefaultMessage("participantpreferencesdialog.la.name.property.2")));
            panel.add(propertyField2);
            panel.add(UiFactory.createLabel(Messages.getDefaultMessage("participantpreferencesdialog.la.name.property.3")));
            panel.add(propertyField3);

            panel.add(saveDefaultsButton, new CC().gapTop("20").spanX().split());
            panel.add(restoreButton);
        }
        return panel;
    }

    @Override
    public final void beforeShow() {
        // Guarded like createContent, since without the licence the fields are never shown.
        if (KlausMain.isAdvancedLicence()) {
            propertyField1.setText(KlausFreeFieldGroup.freeField1.getFieldName(AppContext.getEvaluation()));
            propertyField2.setText(KlausFreeFieldGroup.freeField2.getFieldName(AppContext.getEvaluation()));
            propertyField3.setText(KlausFreeFieldGroup.freeField3.getFieldName(AppContext.getEvaluation()));
        }
    }
}

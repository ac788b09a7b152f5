package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * Dialog for switching the participant subtype of the current evaluation.
 */
public class RespondentTypeDialog extends ZensusDialog {

    private static final Logger LOG = Logger.getLogger(RespondentTypeDialog.class);

    private JPanel panel;
    AutoSizeComboBox typeCombo;
    JLabel explanationLabel;

    /**
     * Konstruktor.
     */
    public RespondentTypeDialog() {
        buildLayout();
    }


    /**
     * Liefert den Titel des Dialoges.
     *
     * @return Titel
     */
    @Override
    public final String getDialogTitle() {
        return "Unterart der Befragten wählen";
    }


    /**
     * Übernimmt die gewählte Unterart, sofern noch keine Bewertungen erfasst sind.
     *
     * @see ZensusDialog#validate3()
     */
    @Override
    public final boolean validate3() {
        // Selecting the base type of the current mode is accepted without changing or saving
        // anything.
        final Evaluation evaluation = AppContext.getEvaluation();
        final ParticipantType selectedType = (ParticipantType) typeCombo.getSelectedItem();
        if (selectedType == evaluation.getParticipantType().getBaseType()) {
            return true;
        }
        // Once ratings exist, switching is refused and the dialog stays open.
        if (evaluation.hasRatings()) {
            UiFactory.showErrorMessage("Es sind bereits Bewertungen erfasst, Sie können die Befragtenart daher nicht wechseln.");
            return false;
        }
        // The mode is set and saved first. Only then is the recipient filter cache cleared, so it
        // is rebuilt from the new mode.
        evaluation.setParticipantType(selectedType, true);
        evaluation.writeChanges();
        FilterType.resetCache();
        return true;
    }

    /**
     * Erzeugt die SWING-Komponenten.
     *
     * @see ZensusDialog#createContent()
     */
    @Override
    public final JComponent createContent() {
        // Built once. The type combo is first filled with every ParticipantType, and beforeShow
        // narrows the list.
        if (panel == null) {
            explanationLabel = UiFactory.createEmptyLabel();
            typeCombo = UiFactory.createComboBox(null);
            typeCombo.setArrayItems(ParticipantType.values());
            typeCombo.addActionListener(new RespondentTypeComboListener(this));

            panel = new ScrollableMigPanel();
            panel.add(UiFactory.createLabel("Unterart der Befragten:"),
                    new CC().split(2));
            panel.add(typeCombo, new CC().wrap());
            panel.add(explanationLabel, new CC().grow().wrap());
        }
        return panel;
    }

    /**
     * Wird aufgerufen, bevor der Dialog sichtbar wird.
     */
    @Override
    public final void beforeShow() {
        final Evaluation evaluation = AppContext.getEvaluation();
        final ParticipantType mappingMode = evaluation.getParticipantType();
        // The list is limited to the children of the current base type, with the current mode
        // selected.
        typeCombo.removeAllItems();
        final ParticipantType baseType = mappingMode.getBaseType();
        typeCombo.setItems(java.util.Arrays.asList(ParticipantType.getChildren(baseType)));
        typeCombo.setSelectedItem(mappingMode);
        typeCombo.requestFocusInWindow();
        // pack resizes the dialog to fit the explanation that the selection listener has set.
        pack();
    }
}

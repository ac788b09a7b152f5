/*
 * Cover-sheet dialog for a list of courses that can also ask for which participants to generate.
 * When showOptions is set, addReturnNotice adds a label and three grouped radio buttons to the
 * content panel. Callers read the choice through the public allRadio and onlyUnratedRadio fields.
 * validateSettings accepts every selection.
 */
package SourceFile;

import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JRadioButton;

/**
 * Cover sheets for a list of Course2. The super call always receives true and false,
 * whatever the constructor arguments are.
 */
public final class CoverSheetParticipantDialog extends QuestionnairePrintPanel {
    public CoverSheetParticipantDialog(JDialog parent, GenerationMode mode, List<Course2> numbers, boolean mergeAll, boolean allowOmitted) {
        super(parent, mode, numbers, true, false);
        // This is assigned after super returns, so any addReturnNotice call made from the
        // superclass constructor sees false and adds no buttons.
        this.showOptions = allowOmitted;
    }

    @Override
    protected final boolean hasCopyTemplateOption() {
        return false;
    }

    @Override
    protected final void addReturnNotice(ScrollableMigPanel contentPanel) {
        if (showOptions) {
            allRadio = UiFactory.createRadioButton("Alle", (String) null, false); //$NON-NLS-1$
            onlyNewRadio = UiFactory.createRadioButton("Nur für die bisher nicht erzeugt wurde", (String) null, false); //$NON-NLS-1$
            // This button starts selected, and the shared ButtonGroup below keeps exactly one of
            // the three selected.
            onlyUnratedRadio = UiFactory.createRadioButton("Nur für die, die bisher nicht bewertet haben", (String) null, true); //$NON-NLS-1$
            final ButtonGroup grp = new ButtonGroup();
            grp.add(allRadio);
            grp.add(onlyUnratedRadio);
            grp.add(onlyNewRadio);
            DialogUtils.addLabel(contentPanel, "Erzeugen für welche Teilnehmer/innen");
            contentPanel.add(allRadio);
            contentPanel.add(onlyNewRadio);
            contentPanel.add(onlyUnratedRadio);
        }
    }

    @Override
    protected final boolean hasParticipantCount() {
        return false;
    }

    @Override
    protected final DuplexOptionsDialog createCopiesSettings() {
        // The second argument is false, which matches hasParticipantCount().
        return new DuplexOptionsDialog(dialog, false, true);
    }

    @Override
    public final List<Course2> getQuestionnaires() {
        return (List<Course2>) selection;
    }

    @Override
    protected final String getFilenamePatternKey() {
        return "cpq.filename.pattern.coversheet"; //$NON-NLS-1$
    }

    /**
     * Returns null on success, or an error message string if a problem was found.
     */
    @Override
    public final String validateSettings(Object selection) {
        return null;
    }

    private boolean showOptions;

    /**
     * Null until addReturnNotice has run with showOptions true, so code reading allRadio or
     * onlyUnratedRadio must allow for null.
     */
    public JRadioButton allRadio;
    private JRadioButton onlyNewRadio;
    public JRadioButton onlyUnratedRadio;
}

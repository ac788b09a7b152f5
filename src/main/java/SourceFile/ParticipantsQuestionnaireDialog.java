/*
 * Print dialog for questionnaires of pseudonymous participants across a list of courses. The
 * filename pattern key, the filename help and the variable names all use
 * ParticipantType.PSEUDONYMOUS. addReturnNotice always adds a label and three grouped radio
 * buttons that ask for which participants to generate, while addExtraComponents adds nothing.
 * validateSettings accepts any selection.
 */
package SourceFile;

import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JRadioButton;

import org.jetbrains.annotations.NonNls;

public final class ParticipantsQuestionnaireDialog extends QuestionnairePrintPanel {
    public ParticipantsQuestionnaireDialog(JDialog parent, GenerationMode mode, List<Course2> courses) {
        super(parent, mode, courses, true, false);
    }

    @Override
    protected final String getFilenamePatternKey() {
        return "cpq.participants.filename.pattern"; //$NON-NLS-1$
    }

    @Override
    protected final String getFilenameHelp() {
        return FileNameGenerator.buildHelpForSurvey(ParticipantType.PSEUDONYMOUS, true);
    }

    @Override
    protected final List<String> getVariableNames() {
        return AddressFormatter.getKeysForPersonType(ParticipantType.PSEUDONYMOUS);
    }

    @Override
    protected final void addReturnNotice(ScrollableMigPanel contentPanel) {
        // Unlike in CoverSheetParticipantDialog, these buttons are added unconditionally. The last
        // one starts selected, and the shared ButtonGroup keeps exactly one selected.
        allRadio = UiFactory.createRadioButton("Alle", (String) null, false); //$NON-NLS-1$
        onlyNewRadio = UiFactory.createRadioButton("Nur für die bisher nicht erzeugt wurde", (String) null, false); //$NON-NLS-1$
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

    @Override
    protected final void addExtraComponents(ScrollableMigPanel p) {
    }

    @Override
    protected final boolean hasParticipantCount() {
        return false;
    }

    @Override
    protected final boolean hasCopyTemplateOption() {
        return false;
    }

    @Override
    public final List<Course2> getQuestionnaires() {
        // The selection must be a List of Course2.
        return (List<Course2>) selection;
    }

    private JRadioButton allRadio, onlyUnratedRadio, onlyNewRadio;

    /**
     * Returns null on success, or an error message string if a problem was found.
     */
    @Override
    public final String validateSettings(Object selection) {
        return null;
    }

    @Override
    protected final DuplexOptionsDialog createCopiesSettings() {
        // Both flags are false, which matches hasParticipantCount().
        return new DuplexOptionsDialog(dialog, false, false);
    }

    /**
     * The placeholder is wrapped in $$ markers. If AddressFormatter.pseudonym were "p", the result
     * would be "Fragebogen_$$p$$_$$survey$$".
     */
    @NonNls public static final String FILE_NAME_TEMPLATE = "Fragebogen_$$"+AddressFormatter.pseudonym+"$$_$$survey"+"$$"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
}

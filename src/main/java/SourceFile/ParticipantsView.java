/*
 * Reduced participants view. New participants use the basic part, dummy participants go through
 * NewDummyParticipantAction, and the mass change and preferences buttons are dropped. The toolbar
 * therefore holds new, dummy, import, a gap and delete. The view keeps its own model field,
 * separate from the base class's private one, and overrides getTableModel, reloadData, reset and
 * reloadParticipants to use it. isEditable always returns false, so no confirmation prompt
 * appears.
 */
package SourceFile;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class ParticipantsView extends ParticipantsBaseView {

    /**
     * Set only by getTableModel here; the base class's methods never see it.
     */
    private KlausParticipantsTableModel tableModel;

    public ParticipantsView(final ParticipantStrategies strategies) {
        super(strategies);
    }

    @Override
    public final BaseTableModel getTableModel() {
        // Built lazily over all Course2 records of the current evaluation.
        if (tableModel == null) {
            tableModel = new KlausParticipantsTableModel(Course2.findAll(
                    AppContext.getEvaluation()));
        }
        return tableModel;
    }

    @Override
    public final void reloadData() {
        tableModel.setParticipants(Course2.findAll(AppContext.getEvaluation()));
    }

    @Override
    public final void reset() {
        tableModel.reloadRows();
        refreshTable();
        rebuildView();
    }

    @Override
    final FormItem createNewParticipantButton() {
        ImageIcon newParticipantIcon;
        newParticipantIcon = IconLoader.loadIcon(
                "tb_new_participant.png");
        return createDialogButton(
                new CreateParticipantsDialog(new BasicParticipantPart(),
                                             new ResultRefresher(this)),
                newParticipantIcon);
    }

    @Override
    final FormItem createDummyParticipantButton() {
        ImageIcon dummyIcon;
        dummyIcon = IconLoader.loadIcon(
                "tb_new_dummy_participant.png");
        return createDialogButton(
                new NewDummyParticipantAction(this, new ResultRefresher(this)),
                dummyIcon);
    }

    @Override
    final FormItem createImportButton() {
        ImageIcon importButtonIcon;
        ImportParticipantsWizard importWizard;

        importButtonIcon = IconLoader.loadIcon(
                "tb_import_participants.png");

        importWizard = new ImportParticipantsWizard();
        importWizard.setResultRefresher(new ResultRefresher(this));
        return createDialogButton(importWizard, importButtonIcon);
    }

    @Override
    public final boolean isEditable() {
        return false;
    }

    @Override
    protected final void reloadParticipants() {
        tableModel.reloadRows();
    }

    @Override
    final FormItem createMassChangeButton() {
        // Null makes getAuxiliaryButtons skip this button and the gap after it.
        return null;
    }

    @Override
    final FormItem createPreferencesButton() {
        // Null also skips the gap before this button, even with an advanced licence.
        return null;
    }

    static {
        Logger.getLogger(ParticipantsView.class);
    }

}

/*
 * Participants table view. getAuxiliaryButtons builds the toolbar from overridable factory
 * methods, and each factory hands its dialog a ResultRefresher on this view. A factory that
 * returns null drops its button together with its gap. The model is created lazily over all
 * Course2 records of the current evaluation and is reloaded through reloadData, reset,
 * reloadColumns and reloadParticipants. isEditable asks for confirmation when participants exist,
 * and onChanged queues the deletion of all participants when any are counted.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.gui.KlausMain;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class ParticipantsBaseView extends AbstractTableView implements PageViewHost {
    /**
     * Read by reloadData, reset, reloadColumns and reloadParticipants, which all assume
     * getTableModel has already created it.
     */
    private KlausParticipantsTableModel tableModel;
    /**
     * Handed to DeleteAllParticipantsAction when onChanged clears the participants.
     */
    private ParticipantStrategies strategies;

    public ParticipantsBaseView(final ParticipantStrategies strategies) {
        this.strategies = strategies;
    }

    @Override
    protected final void init() {
        super.init();
    }

    @Override
    protected final String getTitle() {
        return Messages.getDefaultMessage("participantsview.ti.text", new Object[0]);
    }

    @Override
    public final String getId() {
        return Messages.getDefaultMessage("participantsview.short.title", new Object[0]);
    }

    @Override
    public final String getDescription() {
        return getTitle();
    }

    @Override
    public final AbstractModelEditor getEditModel() {
        return null;
    }

    @Override
    public final List getViewList() {
        return null;
    }

    @Override
    protected final boolean isActionsFirst() {
        return true;
    }

    @Override
    public BaseTableModel getTableModel() {
        if (tableModel == null) {
            // Built on the first call from all Course2 records of the current evaluation, then
            // kept.
            tableModel = new KlausParticipantsTableModel(Course2.findAll(
                    AppContext.getEvaluation()));
        }
        return tableModel;
    }

    @Override
    public final FormItem[] getAuxiliaryButtons() {
        // Order: new, dummy, import, gap, then mass change and a gap if present, then delete, then
        // a gap and preferences for an advanced licence. A subclass that returns null for both
        // optional buttons gets five items.
        List components;
        components = new LinkedList();

        components.add(createNewParticipantButton());
        components.add(createDummyParticipantButton());
        components.add(createImportButton());
        components.add(FormItem.SMALL_GAP);

        FormItem massChangeButton;
        if ((massChangeButton = createMassChangeButton()) != null) {
            components.add(massChangeButton);
            components.add(FormItem.SMALL_GAP);
        }

        FormItem deleteButton;
        ImageIcon deleteIcon;
        DeleteParticipantsDialog deleteDialog;
        deleteIcon = IconLoader.loadIcon("tb_delete.png");
        deleteDialog = new DeleteParticipantsDialog();
        // The delete dialog reports completion to a ResultRefresher on this view.
        deleteDialog.addCompletionListener(new ResultRefresher(this));
        deleteButton = createDialogButton(deleteDialog, deleteIcon);

        // The delete button gets its own validator, distinct from the mass change validator, which
        // is bound to this view.
        deleteButton.altValidator = new ParticipantViewValidator(
                (byte) 0);
        components.add(deleteButton);

        FormItem preferencesButton;
        // Preferences need the advanced licence and a non-null factory result; here the gap goes
        // before the button, not after it.
        if (KlausMain
                .isAdvancedLicence()) {
            if ((preferencesButton = createPreferencesButton()) != null) {
                components.add(FormItem.SMALL_GAP);
                components.add(preferencesButton);
            }
        }

        return (FormItem[]) components.toArray(
                new FormItem[components.size()]);
    }

    @Override
    protected final boolean hasDefaultView() {
        return false;
    }

    @Override
    protected final boolean isDetailPanelEnabled() {
        return true;
    }

    FormItem createNewParticipantButton() {
        ImageIcon newParticipantIcon;
        // Uses the extended participant part; ParticipantsView swaps in the basic one.
        newParticipantIcon = IconLoader.loadIcon(
                "tb_new_participant.png");
        return createDialogButton(
                new CreateParticipantsDialog(new ExtendedParticipantPart(),
                                             new ResultRefresher(this)),
                newParticipantIcon);
    }

    FormItem createDummyParticipantButton() {
        ImageIcon dummyIcon;
        dummyIcon = IconLoader.loadIcon(
                "tb_new_dummy_participant.png");
        // The base view uses the plain pseudo participants dialog; ParticipantsView replaces it
        // with NewDummyParticipantAction.
        return createDialogButton(new GeneratePseudoParticipantsDialog(
                new ResultRefresher(this)), dummyIcon);
    }

    FormItem createImportButton() {
        ImageIcon importButtonIcon;
        ImportParticipantsWizard importWizard;
        importButtonIcon = IconLoader.loadIcon(
                "tb_import_participants.png");
        importWizard = new ImportParticipantsWizard();
        // The wizard reports to a refresher on this view, like the other dialogs.
        importWizard.setResultRefresher(new ResultRefresher(this));
        return createDialogButton(importWizard, importButtonIcon);
    }

    FormItem createMassChangeButton() {
        ImageIcon massIcon;
        MassChangeDataDialog changeDialog;
        FormItem massDialogButton;
        massIcon = IconLoader.loadIcon(
                "tb_mass_change_data.png");
        // Three free value editors, numbered 1 to 3, sit next to the alias type, referee choice
        // and permutation changes.
        changeDialog = new MassChangeDataDialog(
                                               new MassChangeAliasType(),
                                               new MassChangeRefereeChoice(),
                                               new MassChangePermutation(),
                                               new MassChangeFreeValueVak(1),
                                               new MassChangeFreeValueVak(2),
                                               new MassChangeFreeValueVak(3));
        changeDialog.addCompletionListener(new ResultRefresher(this));
        massDialogButton
           = createDialogButton(changeDialog, massIcon);
        massDialogButton.altValidator = new ParticipantTableValidator(
                this);
        return massDialogButton;
    }

    FormItem createPreferencesButton() {
        ImageIcon prefIcon;
        prefIcon = IconLoader.loadIcon(
                "tb_participant_preferences.png");
        return createDialogButton(
                new ParticipantPreferencesDialog(new ResultRefresher(this)),
                prefIcon);
    }

    @Override
    public final boolean isDetailsVisible() {
        return true;
    }

    /** Builds the columns again: the participant fields or the permutations may have changed. */
    public final void reloadColumns() {
        // Uses the field directly, so getTableModel must already have run.
        tableModel.reload();
    }

    @Override
    public void reloadData() {
        // Hands the model a fresh list of participants; the view is not redrawn here.
        tableModel.setParticipants(Course2.findAll(AppContext.getEvaluation()));
    }

    @Override
    public void reset() {
        // Rows are reloaded before the table and panel are redrawn, so the redraw shows the new
        // rows.
        tableModel.reloadRows();
        refreshTable();
        rebuildView();
    }

    @Override
    protected final boolean isSingleSelectionMode() {
        return false;
    }

    @Override
    public final void refresh() {
        super.refresh();

        Iterator iterator;
        Course2 participant;
        // After the superclass refresh, every participant of the evaluation has its caches reset
        // and its course data disposed.
        iterator = Course2.findAll(Application.getEvaluation()).iterator();

        while (iterator.hasNext()) {
            participant = (Course2) iterator.next();
            participant.resetCaches();
            participant.getCourseData().dispose();
        }
    }

    @Override
    public final boolean isBusy() {
        return false;
    }

    @Override
    public final boolean isValid() {
        return false;
    }

    @Override
    public boolean isEditable() {
        // Returns true at once when there are no participants; otherwise it returns true only when
        // the user confirms the prompt.
        if (!Course2.findAll(AppContext
                .getEvaluation()).isEmpty() && !UiFactory.
                confirm(Messages.getDefaultMessage(
                        "participantsview.ti.switch.strategy",
                        new Object[0]),
                        Messages.getDefaultMessage(
                                "participantsview.qu.switch.strategy",
                                new Object[0])))
        {
            return false;
        }
        return true;
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void onChanged() {
        Evaluation inst;
        inst = AppContext.getEvaluation();
        // Deletion is queued, not run here, and only when the evaluation counts at least one
        // participant.
        if (inst.participantCount.count() > 0) {
            ActionRunner.queueAction(new DeleteAllParticipantsAction(
                    strategies));
        }
    }

    protected void reloadParticipants() {
        // Reloads rows only; unlike reset, nothing is redrawn.
        tableModel.reloadRows();
    }

    @Override
    public final void commitValue(final Object object) {
    }

    @Override
    public final void loadValue(final Object object) {
    }

    static {
        Logger.getLogger(ParticipantsBaseView.class);
    }

    /**
     * Shows the reloaded rows: the edit page and the table are refreshed and the panel is laid
     * out again, as the columns may have changed.
     */
    protected final void rebuildView() {
        refreshView();
        revalidate();
        repaint();
    }
}

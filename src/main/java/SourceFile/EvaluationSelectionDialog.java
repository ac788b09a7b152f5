/*
 * Dialog for choosing which evaluation to work on. createContent builds the combo box, an optional
 * create button, the phase and area rows and a warning area, then preselects the evaluation stored
 * under uz.eval.last. When the user's AreaRole is enabled, updateStatus checks the subject lock of
 * the highlighted evaluation and enables OK only for a lock held by this user on this client.
 * validate3 then requests the lock again, stores the choice and drops locks on other subjects. A
 * registered UpdateHandler reloads the list whenever data changes.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.Main;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class EvaluationSelectionDialog extends BaseActionDialog implements CompletionListener {
    private static final Logger log = Logger.getLogger(EvaluationSelectionDialog.class);

    /**
     * Package-visible so the window and update listeners can reload and focus it.
     */
    EvaluationComboBox evalSelector;

    public Evaluation selectedEval;

    private Subject account;

    private User user;

    private JLabel subjectLabel;
    private JLabel phaseLabel;
    private JTextArea infoArea;
    private boolean showCreate;
    private boolean showArea;

    /**
     * Set by validate3 on success and cleared on each window activation. While it is false,
     * closing the window runs closeDialog.
     */
    boolean evalSaved;
    /**
     * Created only when showCreate is true. While null, no create button is added, and
     * setVisible's empty-list branch is skipped.
     */
    EvaluationCreator actionFactory;
    private UpdateHandler listener;
    private boolean showPhase;
    /** Whether the last showing ended with an evaluation chosen. */
    boolean accepted;

    public EvaluationSelectionDialog() {
        // Uses the current user and subject, with no create button and both the area and phase
        // rows shown.
        this(AppContext.getUser(), AppContext.currentSubject(), false, true, true);
    }

    public EvaluationSelectionDialog(User user, Subject subject, boolean showCreate, boolean showArea, boolean showPhase) {
        super(Messages.getDefaultMessage("evalseldia.ti", new Object[0]), AppContext.getMainWindow());
        this.account = subject;
        // A null user falls back to the logged-in user, so later calls on user see a value
        // whenever a user is logged in.
        this.user = user == null ? AppContext.getUser() : user;
        this.showCreate = showCreate;
        this.showArea = showArea;
        this.showPhase = showPhase;

        initDialog();

        addWindowListener(new EvaluationDialogWindowListener(this));

        // The handler reloads the list and reselects the last evaluation whenever data changes.
        listener = new EvaluationSelectionListener(this);
        DataChangeDispatcher.register(listener);
    }

    /**
     * Records the requested visibility, even when setVisible shows the create action instead, so
     * updateStatus does nothing while the dialog is meant to be hidden.
     */
    private boolean visibleFlag;

    /**
     * Keeps the CreateEvaluationAction listener from being added twice across repeated setVisible
     * calls.
     */
    private boolean createListenerAdded;

    @Override
    public void setVisible(boolean visible) {
        this.visibleFlag = visible;

        if (visible) {
            Stuff.placeWindow(this, null);
        }

        // With an empty list and a creator available, the dialog itself is not shown or hidden.
        // The create action runs with an explanatory text instead, whatever the visible argument,
        // and the return skips the switch-count hint.
        if (!evalSelector.hasEntries && actionFactory != null) {
            actionFactory.setInfoText(Messages.getDefaultMessage("evalseldia.noevalexistant", new Object[0]));
            if (!createListenerAdded) {
                actionFactory.addListener(new CreateEvaluationAction(this));
                createListenerAdded = true;
            }
            ActionRunner.execute(actionFactory.getAction());
            return;
        } else {
            if (visible) {
                pack();
            }
            super.setVisible(visible);
        }

        if (!visible) {
            // After hiding, a stored switch count above three shows a hint about frequent
            // evaluation changes. validate3 raises that count on each successful choice.
            if (Main.getIntSetting(Main.evalSwitchCounter) > 3) {
                UiFactory.showHtmlDialog(Messages.getDefaultMessage("evalseldia.ti.toomanyevalswitches", new Object[0]), Messages.getDefaultMessage("evalseldia.te.toomanyevalswitches", new Object[0]));
            }
        }

    }

    /**
     * Reloads without a placeholder first, so the answer reflects current data.
     */
    public final Evaluation getEvaluation() {
        evalSelector.reloadWithPlaceholder(null);
        return evalSelector.singleEvaluation();
    }

    /**
     * Returns entryCount after reloading, not the combo box's selected position.
     */
    public final int getSelectedIndex() {
        evalSelector.reloadWithPlaceholder(null);
        return evalSelector.entryCount;
    }

    @Override
    public final boolean validate3() {
        // updateStatus disables OK when the lock belongs to another user or client, so a disabled
        // button rejects the confirmation outright.
        if (!okButton.isEnabled()) {
            return false;
        }

        selectedEval = evalSelector.selectedEvaluation();

        boolean evalNotNull = selectedEval != null;
        // No selection shows an error and keeps the dialog open.
        if (!evalNotNull) {
            JOptionPane.showMessageDialog(AppContext.getMainWindow(), Messages.getDefaultMessage("evalseldia.er.noevaluationselected.text", new Object[0]), Messages.getDefaultMessage("evalseldia.er.noevaluationselected.title", new Object[0]),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Re-choosing the evaluation that is already open is refused, since no switch would
        // happen.
        if (AppContext.hasOpenEvaluation() && selectedEval.equals(AppContext.getCurrentEvaluation())) {
            JOptionPane.showMessageDialog(AppContext.getMainWindow(), Messages.getDefaultMessage("evalseldia.er.noevalswitchnecessary.text", new Object[0]),
                    Messages.getDefaultMessage("evalseldia.er.noevalchangenecessary.title", new Object[0]), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        AreaRole areaRole = user.getAreaRole();

        // With locking enabled, the subject lock is requested before anything is stored. On
        // LockException, updateStatus refreshes the warning and OK state, and the dialog stays
        // open.
        if (areaRole.enabled) {

            try {
                FachLockStore.requestLock(user, Initializer.getClientId(), selectedEval.getSubject().getId(), 3, false);
            } catch (LockException e) {
                updateStatus();
                return false;
            }
        }

        // Selektierte Evaluation abspeichern.
        AppPreferences.set("uz.eval.last", String.valueOf(selectedEval.getId()));
        // The subject id is remembered only when the area row is shown. The evaluation id is
        // stored in every case.
        if (showArea) {
            AppPreferences.set("uz.fach.last", String.valueOf(selectedEval.getSubject().getId()));
        }

        // Counts successful switches. setVisible shows its hint once this exceeds three.
        int count = Main.getIntSetting(Main.evalSwitchCounter);
        count++;
        Main.setSetting(Main.evalSwitchCounter, count);

        // Set before returning so the window listener does not run closeDialog's lock cleanup for
        // a confirmed choice.
        this.evalSaved = true;
        accepted = true;

        // Keeps only the new subject's lock for this user and client; locks on other subjects are
        // removed.
        if (areaRole.enabled) {
            FachLockStore.deleteOtherFachLocks(user, Initializer.getClientId(), selectedEval.getSubject().getId());
        }

        return true;

    }

    @Override
    public final void closeDialog() {
        // Works on the logged-in user rather than the dialog's user field and keeps the current
        // subject's lock. The cleanup is skipped when nobody is logged in.
        User current = AppContext.getUser();
        if (AppContext.isLoggedIn()) {
            AreaRole areaRole = current.getAreaRole();

            if (areaRole.enabled) {
                FachLockStore.deleteOtherFachLocks(current, Initializer.getClientId(), AppContext.currentSubject().getId());
            }
        }
        super.closeDialog();
    }

    @Override
    public final JComponent createContent() {
        infoArea = UiFactory.createWarningArea();

        final JButton createEvaluationButton = new JButton(Messages.getDefaultMessage("evalseldia.bt.createeval", new Object[0]));

        if (showCreate) {
            // The creator is bound to the dialog's subject. ExportStarter receives its completion.
            actionFactory = AppContext.createEvaluationCreator(account);
            actionFactory.addListener(new ExportStarter(this));

            createEvaluationButton.addActionListener(new RunListener(this));
        }

        // The same null-user fallback as in the constructor.
        evalSelector = new EvaluationComboBox(user == null ? AppContext.getUser() : user, showArea, account);
        evalSelector.addActionListener(new EvaluationSelectionStatusListener(this));

        // Two columns: right-aligned labels that do not grow, then left-aligned values that fill.
        // hideMode 3 lets invisible components take no space.
        ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(2).hideMode(3), new AC().align("right").grow(0).gap()
                .align("left").fill());

        panel.add(UiFactory.createLabel(Messages.getDefaultMessage("evalseldia.choose.eval", new Object[0])), new CC().alignX("left").spanX());
        CC selectorConstraints = new CC().minWidth("150").alignX("left").spanX().growX().pushX();
        panel.add(evalSelector, selectorConstraints);
        if (actionFactory != null) {
            // Split 2 places the create button in the same cell as the combo box.
            selectorConstraints.setSplit(2);
            panel.add(createEvaluationButton);
        }

        subjectLabel = UiFactory.createLabel("");
        phaseLabel = UiFactory.createLabel("");

        if (showPhase) {
            panel.add(UiFactory.createLabel(Messages.getDefaultMessage("evalseldia.phase", new Object[0])), new CC().newline());
            panel.add(phaseLabel, new CC().pushX());
        }

        if (showArea) {
            panel.add(UiFactory.createLabel(Messages.getDefaultMessage("evalseldia.area", new Object[0])), new CC().newline());
            panel.add(subjectLabel, new CC().pushX());
        }

        addExtraControls(panel);

        panel.add(infoArea, new CC().alignX("left").newline().spanX().grow().pushX());

        // Entries are loaded before selectLastEvaluation, which returns early on an empty list.
        evalSelector.reload();
        selectLastEvaluation();

        return panel;
    }

    /**
     * Methode wird von {@link #createContent()} aufgerufen
     */
    protected void addExtraControls(ScrollableMigPanel panel) {
    }

    /**
     * With a stored id, selects the first Evaluation whose id matches, and leaves the selection
     * unchanged if none does. Without a stored id, selects index 0. Items that are not Evaluation
     * objects are skipped when matching.
     */
    final void selectLastEvaluation() {
        if (!evalSelector.hasEntries) {
            return;
        }

        Integer lastEvalId = AppPreferences.getIntOrNull("uz.eval.last");
        if (lastEvalId != null) {
            for (int i = 0; i < evalSelector.getItemCount(); i++) {
                Object element = evalSelector.getItemAt(i);
                if (element instanceof Evaluation) {
                    int id = ((Evaluation) element).getId();

                    if (id == lastEvalId.intValue()) {
                        evalSelector.setSelectedIndex(i);
                        break;
                    }
                }
            }
        } else {
            if (evalSelector.getItemCount() > 0) {
                evalSelector.setSelectedIndex(0);
            }
        }
    }

    /**
     * Decides whether OK is enabled and what the labels and warning area show for the highlighted
     * evaluation. It returns at once while the dialog is meant to be hidden.
     */
    final void updateStatus() {

        if (!visibleFlag) {
            return;
        }

        // A person-linked account gets no updates, so OK and the warning text keep their previous
        // state.
        if (user != null && user.isPersonLinked()) {
            return; // Keine Status-Updates für gekoppeltes Konto
        }

        Evaluation selection;
        if ((selection = evalSelector.selectedEvaluation()) != null) {
            showDetails(selection);

            AreaRole areaRole = user.getAreaRole();

            // Without subject locking, any selected evaluation can be confirmed, and the warning
            // is cleared.
            if (!areaRole.enabled) {
                if (okButton != null) {
                    okButton.setEnabled(true);
                }
                infoArea.setText(null);
                return;
            }

            Subject fach = selection.getSubject();

            List lockedUsers = FachLockStore.getLockedUsers(fach);

            // If getLockedUsers returns anyone, OK is disabled and those users are listed. Only an
            // empty list leads on to the single lock holder.
            if (lockedUsers.isEmpty()) {
                User lockHolder = FachLockStore.getLockHolder(fach);
                // An unlocked subject is locked at once for this user and client without waiting.
                // If no holder can be read afterwards, or the request fails, the method returns
                // with OK and the warning unchanged.
                if (lockHolder == null) {
                    log.info("Fach not locked. Trying to lock.");
                    try {
                        FachLockStore.requestLockNoWait(user, Initializer.getClientId(), selection.getSubject().getId(), 6, false);
                        lockHolder = FachLockStore.getLockHolder(fach);
                        if (lockHolder == null) {
                            log.error("Strange. Tried to lock but no lock set.");
                            return;
                        }
                    } catch (LockException e) {
                        log.info("Failed", e);
                        return;
                    }
                }
                // A lock held by another user disables OK and names that user in the warning.
                if (!lockHolder.equals(user)) {
                    if (okButton != null) {
                        okButton.setEnabled(false);
                    }

                    infoArea.setText(Messages.getDefaultMessage("evalseldia.er.evalnotavailable", new Object[] { User.formatter.describe(lockHolder) }));
                    return;
                }
                // Same user but a different client id means the account is in use elsewhere. OK is
                // enabled only when the lock belongs to this client.
                if (FachLockStore.getLockClientId(fach) == Initializer.getClientId()) {
                    if (okButton != null) {
                        okButton.setEnabled(true);
                    }
                    infoArea.setText("");
                } else {
                    if (okButton != null) {
                        okButton.setEnabled(false);
                    }
                    infoArea.setText(Messages.getDefaultMessage("evalseldia.er.accountinuse", new Object[0]));
                }
            } else {
                if (okButton != null) {
                    okButton.setEnabled(false);
                }
                // Names are joined with ", ", and the localized "and" goes before the last one.
                String listString = Stuff.formatList(lockedUsers, 0, "{0}", ", ", Messages.getDefaultMessage("generic.enum.seperator.and", new Object[0]), true, User.formatter);
                infoArea.setText(Messages.getDefaultMessage("evalseldia.er.evalnotavailable", new Object[] { listString }));
            }
        } else {
            // No selection: OK is disabled and the detail labels are blanked with a single space.
            if (okButton != null) {
                okButton.setEnabled(false);
            }

            subjectLabel.setText(" ");
            phaseLabel.setText(" ");
            infoArea.setText("");
        }
    }

    /**
     * Wird von {@link #updateStatus()} für die gewählte Evaluation aufgerufen.
     */
    protected void showDetails(Evaluation selection) {
        subjectLabel.setText(selection.getSubject().getDisplayName());
        phaseLabel.setText(selection.getEvaluationType().label);
    }

    @Override
    public final String getErrorTitle() {
        return Messages.getDefaultMessage("evalseldia.ti", new Object[0]);
    }

    /**
     * Clears the chosen evaluation. When the area row is shown and locking is enabled, it also
     * releases this user's locks for this client, so updateStatus can lock the highlighted subject
     * afresh.
     */
    @Override
    public final void refresh() {
        selectedEval = null;

        if (showArea && user.getAreaRole().enabled) {
            FachLockStore.releaseForUser(user, Initializer.getClientId(), false);
        }

        evalSelector.reloadWithPlaceholder(null);
        selectLastEvaluation();
        updateStatus();
    }

    /**
     * Reloads the evaluation list after an evaluation was created, keeping the selection, and
     * updates the status shown for it.
     */
    public final void refreshEvaluations() {
        evalSelector.reload();
        updateStatus();
    }

    /**
     * Closes the dialog without choosing an evaluation.
     */
    public final void cancelSelection() {
        // Resets both results before closing, so callers see neither a selection nor an
        // acceptance.
        selectedEval = null;
        accepted = false;
        closeDialog();
    }
}

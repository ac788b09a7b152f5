/*
 * Lets the user lock perspectives and functions behind a password. beforeShow loads the current
 * lock flags into the ten check boxes and snapshots them in savedState. When a password is stored,
 * it also disables the boxes and enables the unlock button. validate3 then checks the password,
 * stores it encrypted and writes each flag as a property. The boxes, checkBoxes and savedState
 * share one index order, the order in which createContent adds them, so createContent must run
 * before beforeShow.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.jetbrains.annotations.NotNull;

/** @noinspection PublicField*/
public final class LockFunctionsDialog extends ZensusDialog {
    public static final String title = Messages.getDefaultMessage("klauslockfunctiondialog.title", new Object[0]);
    ExtendedPasswordField passwordField;
    TooltipButton enableButton;
    private PasswordConfirmDialog passwordDialog;
    private BoundCheckBox
            examPerspectiveBox,
            gradePerspectiveBox,
            participantPerspectiveBox,
            printPerspectiveBox,
            recognizerPerspectiveBox,
            resultsPerspectiveBox,
            reportPerspectiveBox,
            exportPerspectiveBox,
            uploadFunctionBox,
            resetFunctionBox;
    /**
     * Every check box in creation order; validate3 and beforeShow index it in parallel with
     * savedState.
     */
    private List checkBoxes;
    /**
     * Holds the selection of each box as loaded in beforeShow. validate3 uses it to skip writing
     * properties when nothing changed.
     */
    private boolean[] savedState;

    public LockFunctionsDialog() {
        super(title);
        buildLayout();
    }

    public final String getDialogTitle() {
        return title;
    }

    public final boolean validate3() {
        // In the state set by setLocked(true), the boxes are disabled and this button is enabled,
        // so the selection cannot have been edited and nothing is saved.
        if (enableButton.isEnabled()) {
            return true;
        } else {
            boolean[] newState = new boolean[checkBoxes.size()];
            for (int i = 0; i < checkBoxes.size(); i++) {
                newState[i] = ((BoundCheckBox) checkBoxes.get(i)).isSelected();
            }
            // isEmpty stays true only if no box is ticked, which means every lock is being
            // removed.
            boolean isEmpty = true;
            boolean[] aBoolean = newState;
            int n = newState.length;
            for (int i = 0; i < n; i++) {
                if (!aBoolean[i]) {
                    continue;
                }
                isEmpty = false;
                break;
            }
            // A password is required only when at least one lock stays on.
            if (!isEmpty) {
                String password = String.valueOf(passwordField.getPassword());
                if (Stuff.isBlank(password)) {
                    UiFactory.showErrorMessage(Messages.getDefaultMessage("klauslockfunctiondialog.er.no.password.set", new Object[0]));
                    return false;
                }

                // With no stored password, the comparison is against the empty string, so any
                // non-blank entry differs and must be confirmed.
                String storedPassword = "";
                if (isLocked()) {
                    storedPassword = IdCrypt.decrypt(DefaultProperty.getValue("lock.password"));
                }
                // Example: with "abc" stored, entering "abc" skips confirmation. Entering "xyz"
                // opens the confirm dialog, and cancelling it returns false without writing any
                // property.
                if (!Messages.equalsCollated(storedPassword, password)) {
                    passwordDialog.beforeShow();
                    passwordDialog.setVisible(true);
                    if (!passwordDialog.confirmed) {
                        return false;
                    }
                    // Relock happens only after a confirmed new password, and before that password
                    // is written.
                    Application.relock();
                }

                // Written on every save that keeps a lock, even when it equals the stored
                // password.
                DefaultProperty.setValue("lock.password", IdCrypt.encrypt(password));
            }
            // Compares values, not references. When the flags are unchanged, they are not
            // rewritten and the password deletion below is skipped as well.
            if (Arrays.equals(savedState, newState)) {
                return true;
            }
            DefaultProperty.setBoolean("exam.perspective.locked", examPerspectiveBox.isSelected());
            DefaultProperty.setBoolean("grade.perspective.locked", gradePerspectiveBox.isSelected());
            DefaultProperty.setBoolean("participant.perspective.locked", participantPerspectiveBox.isSelected());
            DefaultProperty.setBoolean("print.perspective.locked", printPerspectiveBox.isSelected());
            DefaultProperty.setBoolean("reco.perspective.locked", recognizerPerspectiveBox.isSelected());
            DefaultProperty.setBoolean("results.perspective.locked", resultsPerspectiveBox.isSelected());
            DefaultProperty.setBoolean("reports.perspective.locked", reportPerspectiveBox.isSelected());
            DefaultProperty.setBoolean("export.perspective.locked", exportPerspectiveBox.isSelected());
            DefaultProperty.setBoolean("upload.function.locked", uploadFunctionBox.isSelected());
            DefaultProperty.setBoolean("reset.function.locked", resetFunctionBox.isSelected());

            // With every lock cleared, the stored password is removed, so isLocked turns false and
            // the next beforeShow leaves the boxes enabled.
            if (isEmpty) {
                DefaultProperty.get("lock.password", Subject.getRoot()).delete();
            }
            return true;
        }
    }

    public final boolean isScrollable() {
        return false;
    }

    public final JComponent createContent() {
        passwordDialog = new PasswordConfirmDialog(this);
        passwordField = UiFactory.createCompactWidget(20, 20, (Refreshable) null);
        enableButton = UiFactory.createButton(Messages.getDefaultMessage("klauslockfunctiondialog.bt.enable.dialog", new Object[0]));
        enableButton.addActionListener(new PasswordConfirmListener(this));
        passwordField.addActionListener(new ClickIfEnabledListener(this));
        checkBoxes = new ArrayList();

        MigPanel panel = new MigPanel(new LC().wrapAfter(1));
        panel.add(UiFactory.createLabel(Messages.getDefaultMessage("klauslockfunctiondialog.la.password", new Object[0])), new CC().split(3));
        panel.add(passwordField, new CC().growX());
        panel.add(enableButton);

        DialogUtils.addLabel(panel, Messages.getDefaultMessage("klauslockfunctiondialog.ti.lock.perspectives", new Object[0]));
        examPerspectiveBox = addCheckBox(panel, Messages.getDefaultMessage("klausurview.ti", new Object[0]), Messages.getDefaultMessage("klauslockfunctiondialog.he.exam.perspective", new Object[0]));
        gradePerspectiveBox = addCheckBox(panel, Messages.getDefaultMessage("gradesview.ti.short", new Object[0]), null);
        participantPerspectiveBox = addCheckBox(panel, Messages.getDefaultMessage("klausparticipants.ti.participants", new Object[0]), null);
        printPerspectiveBox = addCheckBox(panel, Messages.getDefaultMessage("printexam.ti.short", new Object[0]), null);
        recognizerPerspectiveBox = addCheckBox(panel, Messages.getDefaultMessage("klausmain.bt.recognizer", new Object[0]), null);
        resultsPerspectiveBox = addCheckBox(panel, Messages.getDefaultMessage("klausmain.bt.results", new Object[0]), null);
        reportPerspectiveBox = addCheckBox(panel, Messages.getDefaultMessage("klausresult.ti.text", new Object[0]), null);
        exportPerspectiveBox = addCheckBox(panel, Messages.getDefaultMessage("klausmain.bt.export", new Object[0]), null);

        DialogUtils.addLabel(panel, Messages.getDefaultMessage("klauslockfunctiondialog.ti.lock.functions", new Object[0]));
        uploadFunctionBox = addCheckBox(panel, Messages.getDefaultMessage("klauslockfunctiondialog.cb.lock.upload", new Object[0]), null);
        resetFunctionBox = addCheckBox(panel, Messages.getDefaultMessage("klauslockfunctiondialog.cb.lock.reset.exam", new Object[0]), null);

        DialogUtils.addLabel(panel, Messages.getDefaultMessage("klauslockfunctiondialog.ti.note", new Object[0]));
        panel.add(UiFactory.createPlainLabel(Messages.getDefaultMessage("klauslockfunctiondialog.la.not.active.before.save", new Object[0])));

        // Allocated here because all boxes have now been added, which gives it the same length as
        // checkBoxes.
        savedState = new boolean[checkBoxes.size()];
        return panel;
    }

    @NotNull
    private BoundCheckBox addCheckBox(MigPanel panel, String title, String help) {
        BoundCheckBox result = UiFactory.createSelector(title);
        checkBoxes.add(result);
        CC cc = new CC();
        panel.add(result, cc);
        if (help != null) {
            cc.setSplit(2);
            panel.add(UiFactory.createNamedButton(title, help));
        }
        return result;
    }

    /**
     * true enables the unlock button and disables every box; false does the reverse.
     */
    final void setLocked(boolean enableContent) {
        enableButton.setEnabled(enableContent);
        for(Iterator iter = checkBoxes.iterator(); iter.hasNext();) {
            BoundCheckBox cb = (BoundCheckBox) iter.next();
            cb.setEnabled(!enableContent);
        }
    }

    public final void beforeShow() {
        // Clears any password left from an earlier opening.
        passwordField.setText(null);
        examPerspectiveBox.setSelected(Application.isExamPerspectiveLocked());
        gradePerspectiveBox.setSelected(Application.isGradePerspectiveLocked());
        participantPerspectiveBox.setSelected(Application.isParticipantPerspectiveLocked());
        printPerspectiveBox.setSelected(Application.isPrintPerspectiveLocked());
        recognizerPerspectiveBox.setSelected(Application.isRecoPerspectiveLocked());
        resultsPerspectiveBox.setSelected(Application.isResultsPerspectiveLocked());
        reportPerspectiveBox.setSelected(Application.isReportsPerspectiveLocked());
        exportPerspectiveBox.setSelected(Application.isExportPerspectiveLocked());
        uploadFunctionBox.setSelected(Application.isUploadFunctionLocked());
        resetFunctionBox.setSelected(Application.isResetFunctionLocked());
        // Must follow the setSelected calls so the snapshot holds the loaded state.
        for (int i = 0; i < checkBoxes.size(); i++) {
            savedState[i] = ((BoundCheckBox) checkBoxes.get(i)).isSelected();
        }
        setLocked(isLocked());
    }

    /**
     * Locked means the root subject has a lock.password property, whatever its value.
     */
    private static boolean isLocked() {
        return DefaultProperty.exists("lock.password", Subject.getRoot());
    }
}

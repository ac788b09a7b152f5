/*
 * Dialog that shows the secondary answer table at a larger size and, on confirmation, copies its
 * contents back into the main model.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

final class EnlargedAnswersDialog extends ZensusDialog {
    /**
     * Packing and centring happen only on the first show, so later openings keep the size and
     * position the dialog was left with.
     */
    private boolean firstShow=true;

    private AnswerTablesPanel owner;

    EnlargedAnswersDialog(AnswerTablesPanel o) {
        owner= o;
        buildLayout();
    }

    @Override
    public final String getDialogTitle() {
        return "Antworten";
    }

    @Override
    public final boolean hasCancelButton() { return false; }

    /**
     * Stops any edit in the secondary table under the shared guard so the typed value reaches
     * secondaryModel before copyFrom, then points activeModel back at the main model; always
     * returns true.
     */
    @Override
    public final boolean validate3() {
        if (owner.secondaryTable.isEditing() && owner.editGuard) {
            TableCellEditor tce = owner.secondaryTable.getCellEditor();
            if (tce!=null) {
                owner.editGuard=false;
                tce.stopCellEditing();
                owner.editGuard=true;
            }
        }
        owner.mainModel.copyFrom(owner.secondaryModel);
        owner.mainTable.repaint();
        owner.activeModel=owner.mainModel;

        return true;
    }

    @Override
    public final boolean isScrollable() {
        return false;
    }

    @Override
    public final JComponent createContent() {
        ScrollableMigPanel panel= new ScrollableMigPanel(new LC().fill());
        panel.add(owner.secondaryScrollPane,new CC().grow().push().spanY(3).minWidth("300").minHeight("300"));
        return panel;
    }

    @Override
    public final void beforeShow() {
        if (firstShow) {
            pack();
            DialogUtils.centerOnOwner(this);
            firstShow=false;
        }
        // From here until validate3, getAnswers on the owner reads the secondary model.
        owner.activeModel=owner.secondaryModel;


    }
}

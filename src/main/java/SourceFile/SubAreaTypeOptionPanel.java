/*
 * Area editor with a checkbox for whether a sub-area may use the known participant supertype.
 * loadArea decides, from the current subject and the parent area, whether the checkbox may be
 * changed, and sets a tooltip giving the reason. setEditable2 then enables the checkbox only if
 * that decision allowed it. updateParent and layoutComponents share one condition for writing and
 * for showing the checkbox.
 */
package SourceFile;

import javax.swing.JPanel;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

public class SubAreaTypeOptionPanel extends AreaEditor {
    static {
        Logger.getLogger(SubAreaTypeOptionPanel.class);
    }

    public SubAreaTypeOptionPanel(boolean showName) {
        super(showName);
    }

    @Override
    public final void updateParent(Subject parent, Subject currentEditableSubject) {
        super.updateParent(parent, currentEditableSubject);
        // Same condition as in layoutComponents, so the value is written back only where the
        // checkbox is shown.
        if ((parentEditable || AppContext.getCurrentSubject().isKnownPartsForbidden())) {
            parent.setMayUseKnownParts(checkBox.isSelected());
        }
    }

    @Override
    protected final void layoutComponents(JPanel panel) {
        super.layoutComponents(panel);
        if (parentEditable || AppContext.getCurrentSubject().isKnownPartsForbidden()) {
            panel.add(checkBox, new CC().spanX(2).alignX("left"));
        }
    }

    @Override
    public final void initComponents() {
        super.initComponents();
        checkBox = UiFactory.createSelector("Dieser Teilbereich darf den Befragtentypen \""+ParticipantType.KNOWN_SUPERTYPE.label+"\" verwenden.", this);
        // Only an editable parent gets the listener that writes the value to the root subject.
        if (parentEditable) checkBox.addActionListener(new SubAreaTypeActionListener(this));
        if (parentBox != null)
            parentBox.addActionListener(new CheckBoxSyncListener(this));
        else {
            // Without a parent checkbox, the editor is reset and the checkbox is preset from the
            // parent area's flag, when there is a parent area.
            resetEditor();
            if (getParentArea() != null) {
                checkBox.setSelected(getParentArea().isKnownPartsForbidden());
            }
        }

    }

    @Override
    public final void setEditable2(boolean editable) {
        super.setEditable2(editable);
        // areaEditable comes from the last loadArea, so a general editable call cannot unlock an
        // area that loadArea locked.
        checkBox.setEnabled(editable&&areaEditable);
    }

    @Override
    public final void loadArea(Subject subject) {
        super.loadArea(subject);
        // enabled stays false while the checkbox and its tooltip are set.
        enabled = false;
        checkBox.setSelected(subject.isKnownPartsForbidden());
        boolean editable;
        // When the root subject is current, the checkbox is always editable. Otherwise the current
        // subject's own area is locked, and any other area is editable only if its parent's
        // isKnownPartsForbidden() is true. Example: with a non-root current area, loading child B
        // whose parent returns false gives a locked checkbox with the parent tooltip.
        if (AppContext.getCurrentSubject().equals(Subject.getRoot())) {
            editable = true;
            checkBox.setToolTipText(null);
        } else if (!(editable = !subject.equals(AppContext.getCurrentSubject()))) {
            checkBox.setToolTipText("Für diesen Teilbereich darf dieser Wert nur von der Globalkoordination geändert werden.");
        } else if (!(editable = subject.getParent().isKnownPartsForbidden())) {
            checkBox.setToolTipText("Sie dürfen diesen Wert für diesen Teilbereich nicht ändern, da der übergeordnete Teilbereich den Befragtentypen \""+ParticipantType.KNOWN_SUPERTYPE.label+"\" nicht verwenden darf.");
        } else {
            checkBox.setToolTipText(null);
        }
        areaEditable = editable;
        checkBox.setEnabled(editable);
        enabled = true;
    }

    @Override
    public final void setItemObject(Object item) {
        loadArea((Subject) item);
    }

    BoundCheckBox checkBox;

    private boolean areaEditable = true;
}

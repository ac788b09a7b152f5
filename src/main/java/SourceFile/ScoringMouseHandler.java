/*
 * Mouse handling for the ScoringWidget points bar, reading and changing the owner's fields
 * directly. A press does nothing unless owner.editable is set. In ADD mode it inserts a snapped
 * point value with a unique default name, in DEL mode it removes the value and name under the
 * pointer, and in NORMAL mode it tracks the value under the pointer as the hover. Otherwise a
 * click on a name starts an inline edit, after committing any running edit. values and names are
 * kept in step, with names holding one extra leading entry, so the name at idx+1 belongs to the
 * value at idx.
 */
package SourceFile;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ScoringMouseHandler
        extends MouseAdapter
{
    private ScoringWidget owner;

    ScoringMouseHandler(ScoringWidget owner)
    {
        this.owner = owner;
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
        if (! owner.editable) return;
        // ADD mode: add item mode
        if(owner.mode == EditMode.ADD) { // mouse was pressed while in ADD mode

            // calculate point score for mouse position
            int pts = owner.snapToScale(e.getX());
            // A snapped value of zero or less ends the press with the mode unchanged.
            if (pts <= 0) {
                ScoringWidget.logger.debug("State ADD, pts 0, exiting");
                return;
            }

            // search for insert position
            int idx = 0;
            // Finds the first value not below pts, which keeps values sorted ascending; for
            // example, values 10, 20, 30 with pts 25 give idx 2.
            while (idx < owner.values.size() && owner.values.get(idx) < pts) {
                idx++;
            }

            if (ScoringWidget.logger.isDebugEnabled()) ScoringWidget.logger.debug("State ADD, pts = " + pts + "; idx = " + idx);

            // item already in list?
            if (idx < owner.values.size() && owner.values.get(idx) == pts) {
                ScoringWidget.logger.debug("already exists");
                return;
            }

            owner.values.add(idx, pts);

            String newName = Messages.getDefaultMessage("scoringwidget.new");

            // Tries the base name, then the base name followed by 2, 3 and so on, until the name
            // is not yet in names.
            int i = 2;
            while (owner.names.contains(newName)) {
                newName = Messages.getDefaultMessage("scoringwidget.new") + (i++);
            }

            owner.names.add(idx + 1, newName);

            // A selection at or after the inserted name moves up by one, so it keeps pointing at
            // the same entry.
            if (idx + 1 <= owner.selectedIndex) {
                owner.selectedIndex++;
            }

            owner.refreshCombo();

            owner.hoverIndex = idx + 1;
            owner.valueXs.clear();
            owner.commitIndex = idx + 1;
            owner.exitAddRemoveMode();

            owner.refreshAll("mousePressedAdd");
            return;
        }


        // DEL mode: delete item mode
        Point mousePos = e.getPoint();
        owner.updateHotIndex(mousePos);

        if(owner.mode == EditMode.DEL) {
            // hotIndex 0 is the leading name that has no value, so it cannot be deleted.
            if (owner.hotIndex > 0) { // can only delete items on the points bar (idx > 0)
                // remove point value and name from list
                owner.values.remove(owner.hotIndex - 1);
                owner.names.remove(owner.hotIndex);

                // adjust selection index of combo box
                if (owner.selectedIndex >= owner.names.size()) {
                    owner.selectedIndex = owner.names.size() - 1;
                } else if (owner.hotIndex < owner.selectedIndex) {
                    owner.selectedIndex--;
                } // else the selected one is not affected
                owner.refreshCombo();

                owner.mode = EditMode.NORMAL;
                owner.valueXs.clear();
                owner.hoverIndex = -1;
                owner.topInfo = null;
                owner.setStatusInfo(null);
                owner.repaint();
                owner.refreshAll("mousePressedDel");
                return;
            }
        }

        // NORMAL mode: update mouse-over item
        int mouseOverIndex = indexAt(mousePos);
        // Here the press only sets or clears the hover and returns; a press outside any value when
        // nothing was hovered falls through to the name check.
        if(owner.mode == EditMode.NORMAL) {
            if(mouseOverIndex != -1) {
                owner.hoverIndex = mouseOverIndex;
                owner.topInfo = Messages.getDefaultMessage("scoringwidget.info.movekey");
                owner.repaint();
                return;
            } else if(owner.hoverIndex != -1) {
                owner.hoverIndex = -1;
                owner.topInfo = Messages.getDefaultMessage("scoringwidget.info.movekey");
                owner.repaint();
                return;
            }
        }

        // commit a running edit
        if (owner.mode == EditMode.EDIT) {
            owner.commitEdit();
        }


        // clicking on one of the item names activates an editable textbox
        for(int i = 0; i < owner.nameBounds.size(); i++) {
            // Skips the extra name at pointerIndex+1, and the names after it map to one index
            // lower; for example, with pointerIndex 1 a click on nameBounds[4] edits name 3.
            if ((owner.pointerIndex == null || i != owner.pointerIndex + 1)) {
                Rectangle nameRect = owner.nameBounds.get(i);
                if (nameRect.contains(mousePos)) {
                    // Skip the "fake" pointerIndex name
                    int idx = i;
                    if (owner.pointerIndex != null && i > owner.pointerIndex + 1) {
                        idx--;
                    }
                    owner.startEdit(idx, nameRect);
                    owner.showEditHints();
                    owner.repaint();
                    return;
                }
            }
        }
    }

    /**
     * Skips the extra rectangle at pointerIndex; for example, with pointerIndex 1, valueBounds[3]
     * maps to 2, and -1 means no value was hit.
     */
    private int indexAt(Point mousePos)
    {
        // Search for mouse position; entries after the pointer are shifted by one
        int offset = 0;
        for(int i = 0; i < owner.valueBounds.size(); i++) {
            if (owner.pointerIndex != null && i == owner.pointerIndex) {
                offset = -1;
                continue;
            }
            Rectangle valueRect = owner.valueBounds.get(i);
            if(valueRect.contains(mousePos)) {
                return i + offset;
            }
        }
        return -1;
    }

    @Override
    public final void mouseReleased(MouseEvent e)
    {
        if (owner.hoverIndex != -1) {
            owner.hoverIndex = -1;
            // During an edit, topInfo and the status line stay so the edit hints remain visible.
            if (owner.mode != EditMode.EDIT) {
                owner.topInfo = null;
                owner.setStatusInfo(null);
            }
            owner.repaint();
        }
    }
}

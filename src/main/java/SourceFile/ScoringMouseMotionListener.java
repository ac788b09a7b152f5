package SourceFile;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Mouse-motion handler for a score row widget. Moves refresh the pointer, tooltip and insert
 * position, and drags move the hovered value between its neighbours.
 */
final class ScoringMouseMotionListener
  extends MouseMotionAdapter {

  /**
   * Reference to the widget whose events are listened.
   */
  private ScoringWidget owner;

  /**
   * Default constructor.
   * @param target the widget whose events are listened.
   */
  ScoringMouseMotionListener(ScoringWidget target) {
    super();
    owner = target;
  }

  /**
   * Handler for mouse movements without buttons pressed: If the edit mode
   * is NORMAL or DEL, updates the pointer position and shows the correct tooltip
   * message. If the edit mode is ADD, determine where a new keypoint can be added.
   * Also shows the correct tooltip in this case.
   *
   * @param e The mouse event which made this handler being called.
   */
  @Override
  public final void mouseMoved(MouseEvent e) {
    // Compute pointer position:
    if ((owner.mode == EditMode.NORMAL ||
         owner.mode == EditMode.DEL)) {
      Point p = e.getPoint();
      owner.updateHotIndex(p);

      if (owner.mode != EditMode.DEL) {
        owner.topInfo = null;

        // topInfo is cleared first, so it stays null unless the pointer lies inside one of the
        // checked name bounds.
        int count = owner.nameBounds.size();
        for (int k = 0; k < count; k++) {
          // skip the entry right after the pointer index
          if (owner.pointerIndex != null && k == owner.pointerIndex.intValue() + 1) {
            continue;
          }
          Rectangle r = owner.nameBounds.get(k);
          if (r.contains(p)) {
            owner.topInfo = Messages.getDefaultMessage(
                "gradingwidget.la.click.to.change.grading", new Object[0]);
            break;
          }
        }
      }
      else if (owner.hotIndex > 0) {
        // In DEL mode a hot index above zero gets the remove hint and index zero gets the
        // cannot-remove message. A negative index means no key is under the pointer.
        owner.topInfo = Messages.getDefaultMessage(
            "scoringwidget.info.klicktoremovekey", new Object[0]);
      }
      else if (owner.hotIndex == 0) {
        owner.topInfo = Messages.getDefaultMessage(
            "scoringwidget.info.cannotremovethiskey", new Object[0]);
      }
      else {
        owner.topInfo = Messages.getDefaultMessage(
            "scoringwidget.info.movecursortoremovekey", new Object[0]);
      }
    }
    else if (owner.mode == EditMode.ADD) {
      // determine where we can insert a new keypoint
      // check if we can insert a new point,
      // otherwise show an appropriate message
      this.owner.dragIndex = -1; // no insert
      // dragIndex stays -1 on every path except an accepted position, so a rejected position never
      // leaves a stale insert point.
      int x = e.getX();
      int y = e.getY();

      // check boundaries - if not then cannot insert new key
      if (y < ScoringWidget.valueBaseline || y > this.owner.panelHeight ||
          x < this.owner.leftMargin) {
        this.owner.topInfo = Messages.getDefaultMessage("scoringwidget.info.movecursortoaddkey",
            new Object[0]);
      }
      else {
        // get the key value at this position
        int pos = ScoringWidget.valueAt(this.owner, x);

        // check if the value is already present
        // the first key cannot be added as it is the very initial lower bound
        int k = 0;
        // This finds the first value not below pos and relies on values being ascending, which
        // mouseDragged keeps. With values [0,10,20], pos 15 gives k=2 and is accepted, while pos
        // 10 gives k=1 and is refused.
        for (; k < this.owner.values.size(); k++) {
          if (this.owner.values.get(k).intValue() >= pos) {
            break;
          }
        }

        if ( (k < this.owner.values.size() &&
              this.owner.values.get(k).intValue() == pos) ||
            (pos == 0)) {
          // if the position was already present or is zero, then don't add
          this.owner.topInfo = Messages.getDefaultMessage(
                "scoringwidget.info.nonewkeyatthispos", new Object[0]);
        }
        else {
          this.owner.topInfo = Messages.getDefaultMessage("scoringwidget.info.klicktoaddkey",
              new Object[0]);
          // dragIndex holds the value position itself, not a list index.
          this.owner.dragIndex = pos;
        }
      }

    }
    else {
      // other modes need no refresh
      return;
    }

    // refresh the component
    this.owner.repaint();
  }

  /**
   * Drag the selected value. Moves outside the range between the neighbouring
   * values are ignored.
   *
   * @param e The mouse event which made this handler being called.
   */
  @Override
  public final void mouseDragged(MouseEvent e) {
    // no editable => no way of editing
    if (!this.owner.editable) {
      return;
    }

    // check what is selected
    if (this.owner.hoverIndex == -1) { // nothing
      return;
    }

    // retrieve mouse pos
    Point p = e.getPoint();
    int x = p.x;

    // previous index
    int prev;

    // next index
    int next;

    // val is the hovered key's current value and is used only to skip drags that land on the same
    // value.
    int val = this.owner.values.get(this.owner.hoverIndex).intValue();

    // get slider value
    int s = ScoringWidget.valueAt(this.owner, x);

    // values of zero or below are ignored
    if (s <= 0) {
      return;
    }

    // any edit is within the allowed range ?
    if (this.owner.hoverIndex == 0) { // the first element has it's minimum in '0'
      // prev and next are exclusive bounds. With values [0,10,20] and hoverIndex 1, only 11 to 19
      // are accepted.
      prev = 0;
    }
    else { // other elements have their minimum one step after the previous value
      prev = this.owner.values.get(this.owner.hoverIndex - 1).intValue();
    }

    // For the last key the bound is currentValue + 1, so the key may reach currentValue exactly.
    if (this.owner.hoverIndex == this.owner.values.size() - 1) {
      // the last element may go up to the current value
      next = this.owner.currentValue + 1;
    }
    else { // other elements have their max one step before the next
      next = this.owner.values.get(this.owner.hoverIndex + 1).intValue();

    }

    // check if no changes at all or value has changed
    if ( (s == val) || (s <= prev || s >= next)) {
      // Equal values are rejected as well, so two keys never share a value and ascending order
      // holds.
      return;
    }

    // fire an action to notify the change
    this.owner.fireAction("mouseDragged");

    // perform drag
    this.owner.values.remove(this.owner.hoverIndex);
    // The action was fired before this change, so listeners run while the old value is still
    // stored. Remove plus add at the same index replaces the value in place.
    this.owner.values.add(this.owner.hoverIndex, Integer.valueOf(s));

    // clear the tics vector
    this.owner.valueXs.clear();

    // refresh the panel
    this.owner.repaint();

  }

} // end class ScoringMouseMotionListener

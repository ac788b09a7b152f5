/*
 * Mass-change action that assigns degree rows to courses by combining a two-sided selection list
 * with an add, remove or set mode chosen by radio buttons. createComponent builds the panel once
 * and wires the buttons and the list to the caller's refresh callback. reset refills the offered
 * degrees from the current evaluation and keeps selections that are still valid. apply merges each
 * course's current degrees with the chosen ones according to the mode and writes the result back.
 * createComponent must have run before reset or apply, because both read courseList.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

public class DegreeCourseAssignment implements MassChangeAction {
  private static final Logger LOG = Logger
      .getLogger(DegreeCourseAssignment.class);

  /**
   * createComponent replaces all three buttons with new ones, and the replacement add button
   * starts selected.
   */
  private JRadioButton addRadioButton = UiFactory.createRadioButton(
      "Hinzuf\u00fcgen", null, false);
  private JRadioButton removeRadioButton = UiFactory.createRadioButton(
      "Abw\u00e4hlen", null, false);
  private JRadioButton setRadioButton = UiFactory.createRadioButton("Setzen",
      null, false);
  private LanguageList courseList;
  private ScrollableMigPanel panel;

  @Override
  public final JComponent createComponent(final Refreshable callback) {
    // The panel is built only on the first call; later calls return the same panel, whose
    // listeners stay bound to the first callback.
    if (panel == null) {
      addRadioButton = UiFactory.createRadioButton("Hinzuf\u00fcgen", null, true);
      removeRadioButton = UiFactory.createRadioButton("Abw\u00e4hlen", null, false);
      setRadioButton = UiFactory.createRadioButton("Setzen", null, false);
      // The group makes the three modes exclusive, so apply sees exactly one of them selected.
      final ButtonGroup bg = new ButtonGroup();
      bg.add(addRadioButton);
      bg.add(removeRadioButton);
      bg.add(setRadioButton);
      final AssignActionListener assignmentListener =
          new AssignActionListener(this, callback);
      addRadioButton.addActionListener(assignmentListener);
      removeRadioButton.addActionListener(assignmentListener);
      setRadioButton.addActionListener(assignmentListener);

      courseList =
          new LanguageList(new ArrayList(1), null, true, true, false);
      courseList.addChangeListener(new AssignChangeListener(this, callback));

      panel = new ScrollableMigPanel();
      // split(3) places the three buttons in one row, and wrap on the last one starts the list on
      // a new row.
      panel.add(addRadioButton, new CC().split(3));
      panel.add(removeRadioButton);
      panel.add(setRadioButton, new CC().wrap());

      panel.add(courseList, new CC().wrap());
    }
    return panel;
  }

  @Override
  public final String getProgressTitle() {
    return "Weise Studieng\u00e4nge zu";
  }

  @Override
  public final String getProgressMessage() {
    return "Weise Studieng\u00e4nge zu";
  }

  @Override
  public final String getLabelText() {
    return "Studieng\u00e4nge";
  }

  @Override
  public final void reset() {
    // The selection is copied before clearing so it can be restored afterwards, minus any degree
    // no longer in the evaluation.
    List selectedDegrees = new ArrayList<>(courseList.getRightItems());
    courseList.setRightItems(new LinkedList());
    final ArrayList degrees = new ArrayList();
    degrees
        .addAll(AppContext.getCurrentEvaluation().degreeIds.getAll());
    courseList.setLeftItems(degrees);
    selectedDegrees.retainAll(degrees);
    courseList.setSelectedItems(selectedDegrees);
  }

  @Override
  public final String validate(List targets) {
    return null;
  }

  @Override
  public final boolean isApplicable(List targets) {
    return true;
  }

  @Override
  public final void apply(Object obj) {
    final Course2 c = (Course2) obj;

    // combine from list and radio buttons
    final List degrees = new ArrayList<>();
    // Add mode keeps the course's degrees first and then appends the chosen rows not yet present:
    // a course with A,B and chosen B,C ends with A,B,C.
    if (addRadioButton.isSelected()) {
      degrees.addAll(c.degrees.getDegrees());
      for (Iterator i = courseList.getRightItems().iterator(); i.hasNext();) {
        final DegreeRow d = (DegreeRow) i.next();
        if (!degrees.contains(d)) {
          degrees.add(d);
        }
      }
    } else if (removeRadioButton.isSelected()) {
      // Remove mode deletes chosen rows only when the course is neither global nor
      // restricted-enabled; otherwise its degree list is written back unchanged.
      degrees.addAll(c.degrees.getDegrees());
      for (Iterator i = courseList.getRightItems().iterator(); i.hasNext();) {
        final DegreeRow d = (DegreeRow) i.next();
        if (!c.isGlobal() && !c.restricted.isEnabled()) {
          degrees.remove(d);
        }
      }
    } else {
      // Set mode keeps the existing degrees only for global or restricted-enabled courses; any
      // other course starts empty, so one with A and chosen C ends with just C.
      if (!c.isGlobal() && c.restricted.isEnabled()) {
        degrees.addAll(c.degrees.getDegrees());
      } else if (c.isGlobal()) {
        degrees.addAll(c.degrees.getDegrees());
      }

      for (Iterator i = courseList.getRightItems().iterator(); i.hasNext();) {
        final DegreeRow d = (DegreeRow) i.next();
        if (!degrees.contains(d)) {
          degrees.add(d);
        }
      }
    }

    c.setDegrees(degrees);
  }
}

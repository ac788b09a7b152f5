package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Change listener for points interval selections.
 */
public final class PointsIntervalChecker
  implements ItemListener {

  private PointsInterval previousItem;
  public QuestionCatalog view;

  /**
   * True, if event processing should be suppressed.
   */
  public boolean suppressEvents = false;

  /**
   * Default constructor.
   */
  public PointsIntervalChecker() {
    super();
  }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    if (suppressEvents) {
      return;
    }
    // Swing combo boxes fire DESELECTED for the old item before SELECTED, so previousItem holds
    // the value to revert to.
    if (e.getStateChange() == ItemEvent.DESELECTED) {
      // remember the previous item to revert this action if required
      previousItem = (PointsInterval) e.getItem();
    }
    else if (e.getStateChange() == ItemEvent.SELECTED) {
      PointsInterval newItem = (PointsInterval) e.getItem();
      // check if any questions have mismatch with the interval
      List violators = new ArrayList();
      for (Iterator i = view.getQuestions().iterator(); i.hasNext();) {
        Question2 target = (Question2) i.next();
        // Each question's sortOrder, and for free text also its condition, must be a multiple of
        // the interval. Interval 5 accepts 10 but rejects 12. An interval of zero throws
        // ArithmeticException.
        if (target.sortOrder.intValue() % newItem.durationMs != 0) {
          violators.add(target);
          continue;
        }
        if (!target.isFreeText()) {
          continue;
        }

        FreeTextQuestion free = target.asFreeText();
        if (free.pointsInterval.durationMs%newItem.durationMs != 0) {
          violators.add(target);
        }
      }

      if (violators.isEmpty()) {
        // no problem, just accept the new interval
        ExamPerspective.notifyListeners(newItem, false);
      }
      else {
        // there are violators, so lock this action
        ItemComboBox cb = (ItemComboBox) e.getSource();
        // Events are suppressed while reverting, so restoring the old item does not rerun this
        // check.
        suppressEvents = true;
        cb.setSelectedItem(previousItem);
        suppressEvents = false;
        // list the mismatching questions:
        StringBuilder message = new StringBuilder();
        int size = violators.size();
        // Up to six violators are listed in full. With more, only five are listed and the rest are
        // counted, so 9 violators show 5 plus "4 further".
        int wrapAfter = (size <= 6) ? size : 5;
        for (int j = 0; j < wrapAfter; j++) {
          Question2 q = (Question2) violators.get(j);
          message.append("<li>");
          message.append(ExamPerspective.getQuestionNumber(q));
          message.append(" ");
          // Names are shortened to 20 characters and passed through toHtml, because the message is
          // an HTML list.
          message.append(Stuff.toHtml(Stuff.shorten(q.getDisplayName(), 20)));
          message.append("</li>");
        }
        if (size > 6) {
          message.append(Messages.getDefaultMessage(
              "klauscatalogeditor.err.pointsinterval.mismatch.further.questions",
              new Object[] {
              Integer.valueOf(size - 5)}));
        }
        // show the error message
        UiFactory.showErrorMessage(Messages.getDefaultMessage(
            "klauscatalogeditor.err.pointsinterval.mismatch",
            // param: violator questions:
            new Object[] {message.toString()}));
      }
    }
  }

} // end class PointsIntervalChecker

/*
 * Combo box that lists candidate filter blocks, framed by the special QuestionFilter2 entries.
 * setItems rebuilds the list and records in hasItems whether any real items exist. When none
 * exist, a single placeholder is shown and selected, and the overridden setSelectedItem and
 * setEnabled then refuse changes, so the box stays disabled on that placeholder.
 * getSelectedQuestion and getSelectedSpecial split the selection by type, and each returns null
 * for the other kind.
 */
package SourceFile;

import java.util.List;

import org.apache.log4j.Logger;

public class FilterItemComboBox extends AutoSizeComboBox {
  private static final Logger logger = Logger.getLogger(FilterItemComboBox.class);

  private boolean hasItems;

  public FilterItemComboBox(final Refreshable parent) {
    super(parent, "");
    this.resizeEnabled = true;
  }

  public final void setItems(final List items, final boolean hasUnconditional,
      final boolean includeMultiple) {
    // Updates stay switched off while the list is rebuilt and are switched back on at the end.
    this.updatesEnabled = false;
    this.removeAllItems();
    // A null list and an empty list differ: null shows NO_PREVIOUS_FILTER, while an empty list
    // shows UNFILTERABLE.
    if (items != null) {
      this.hasItems = !items.isEmpty();
      if (this.hasItems) {
        if (hasUnconditional) {
          this.addItem(QuestionFilter2.NO_FILTER);
        }
        for (final Block item : (List<Block>) items) {
          this.addItem(item);
        }
        if (includeMultiple) {
          this.addItem(QuestionFilter2.MULTIPLE_FILTERS);
        }
      } else {
        this.addItem(QuestionFilter2.UNFILTERABLE);
        // Calls the superclass method directly because the override below ignores every call while
        // hasItems is false.
        super.setSelectedItem(QuestionFilter2.UNFILTERABLE);
      }
    } else {
      this.hasItems = false;
      this.addItem(QuestionFilter2.NO_PREVIOUS_FILTER);
      super.setSelectedItem(QuestionFilter2.NO_PREVIOUS_FILTER);
    }
    this.updatesEnabled = true;
  }

  @Override
  public void setSelectedItem(final Object o) {
    if (!this.hasItems) {
      // we have no useful items to show
      return;
    }
    // A null selection maps to the NO_FILTER entry instead of clearing the box.
    if (o == null) {
      super.setSelectedItem(QuestionFilter2.NO_FILTER);
    } else {
      super.setSelectedItem(o);
    }
  }

  public final MultipleChoiceQuestion getSelectedQuestion() {
    final Object selected = super.getSelectedItem();
    if (selected instanceof MultipleChoiceQuestion) {
      return (MultipleChoiceQuestion) selected;
    }
    return null;
  }

  public final QuestionFilter2 getSelectedSpecial() {
    final Object selected = super.getSelectedItem();
    if (selected instanceof QuestionFilter2) {
      return (QuestionFilter2) selected;
    }
    return null;
  }

  @Override
  public void setEnabled(final boolean rhs) {
    // With no real items the box stays disabled even when rhs is true.
    super.setEnabled(this.hasItems && rhs);
  }
}

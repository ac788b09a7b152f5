package SourceFile;

import org.apache.log4j.Logger;

public class FilterQuestionComboBox extends AutoSizeComboBox {

  private static final Logger logger = Logger.getLogger(FilterQuestionComboBox.class);

  /** Item used when no filter question has been selected yet. */
  private static final String NONE_SELECTED = "Keine Filterfrage gew\u00e4hlt.";

  /**
   * The prototype is the longest of the placeholder and all FilterCondition texts, so the width fits
   * any entry.
   */
  public FilterQuestionComboBox(final Refreshable owner) {
    super(owner);
    String biggestItem = NONE_SELECTED;
    for (final FilterCondition type : FilterCondition.values()) {
      final String current = type.toString();
      if (current.length() > biggestItem.length()) {
        biggestItem = current;
      }
    }
    this.setPrototypeDisplayValue(biggestItem);
  }

  /**
   * Set a new question to be filtered.
   * @param question new base question
   */
  public final void setQuestion(final MultipleChoiceQuestion question) {
    this.updatesEnabled = false;
    this.removeAllItems();
    // A null question leaves only the placeholder, selected and disabled.
    if (question == null) {
      this.addItem(NONE_SELECTED);
      this.setSelectedItem(NONE_SELECTED);
      this.setEnabled(false);
    } else {
      for (final FilterCondition type : FilterCondition.values()) {
        if (QuestionFilter2.isCompatible(question, type)) {
          this.addItem(type);
        }
      }
      this.setSelectedIndex(0);
      this.setEnabled(true);
    }
    this.updatesEnabled = true;
  }

  public final void setFromSpecial(final QuestionFilter2 filter) {
    // A null filter is treated like a null question.
    this.setQuestion(filter == null ? null : filter.question);
  }

  /**
   * Retrieve the current choice or null if none has been chosen.
   * @return filter choice
   */
  public final FilterCondition getSelectedFilter() {
    final Object obj = super.getSelectedItem();
    // The placeholder maps to null; any other entry is a FilterCondition.
    return NONE_SELECTED.equals(obj) ? null : (FilterCondition) obj;
  }
}

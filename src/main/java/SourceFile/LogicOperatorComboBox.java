/*
 * Combo box that lists every LogicOperator once a filter question is set, or a single disabled
 * placeholder string otherwise; getSelectedFilter maps the placeholder back to null.
 */
package SourceFile;

import org.apache.log4j.Logger;

/**
 * Combo box for choosing a LogicOperator, or showing a placeholder when no filter question is
 * set.
 */
public class LogicOperatorComboBox extends AutoSizeComboBox {
	private static Logger logger = Logger
			.getLogger(LogicOperatorComboBox.class);

	/**
	 * The prototype value sizes the box; the loop leaves it at the text of the last operator whose
	 * text is non-empty, and the placeholder stays only if every text is empty.
	 */
	public LogicOperatorComboBox(Refreshable owner) {
		super(owner);
		String sample;

		sample = "Keine Filterfrage gewählt.";
		for (LogicOperator filter : LogicOperator.values()) {
			final String text = filter.toString();
			if (text.length() > 0) {
				sample = text;
			}
		}
		this.setPrototypeDisplayValue(sample);
	}

	public final void populate(final MultipleChoiceQuestion mcqQuestion) {
		// Items are replaced while updatesEnabled is false, and it is set back to true once the
		// new selection is in place.
		updatesEnabled = false;
		removeAllItems();
		if (mcqQuestion == null) {
			addItem("Keine Filterfrage gewählt.");
			setSelectedItem("Keine Filterfrage gewählt.");
			setEnabled(false);
		} else {
			for (LogicOperator filter : LogicOperator.values()) {
				addItem(filter);
			}
			// With operators listed, the first one is preselected.
			setSelectedIndex(0);
			setEnabled(true);
		}
		updatesEnabled = true;
	}

	public final void populateFromQuestion(final QuestionFilter2 questionFilter) {
		populate(questionFilter == null ? null : questionFilter.question);
	}

	public final LogicOperator getSelectedFilter() {
		final Object selectedItem = super.getSelectedItem();
		// Identity check on the placeholder: it matches because populate adds the same string
		// literal, and equal literals are interned to one object.
		if ("Keine Filterfrage gewählt." == selectedItem) {
			return null;
		}

		return (LogicOperator) selectedItem;

	}


}

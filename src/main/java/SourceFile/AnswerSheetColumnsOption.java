/*
 * Offers the ColumnCount values in a combo box and keeps the choice in the current evaluation's
 * "answer.sheet.cols" property. The value is stored as the enum constant's name. load compares the
 * stored text with each constant's name and selects the match. save writes the selected constant's
 * name back and persists the property.
 */
package SourceFile;

import javax.swing.JPanel;

/**
 * An option panel for storing the column amount for printouts.
 */
public final class AnswerSheetColumnsOption extends PrintOption {
    /**
     * The combo box that provides column amount options.
     */
    private AutoSizeComboBox columnCombo = new AutoSizeComboBox(ColumnCount.values());

    @Override
    public final void addToPanel(JPanel panel) {
        panel.add(UiFactory.createLabel(Messages.getDefaultMessage("printexam.answersheet.cols")));
        panel.add(columnCombo);
    }

    @Override
    public final void load() {
        Evaluation evaluation = AppContext.getCurrentEvaluation();
        EvalProperty property = EvalProperty.get("answer.sheet.cols", evaluation);
        String propertyValue = property.getString();
        // If the stored value matches no constant name, TWO_COL stays selected.
        ColumnCount selectCol = ColumnCount.TWO_COL;
        for (ColumnCount column : ColumnCount.values()) {
            if (Messages.equalsCollated(column.name(), propertyValue)) {
                selectCol = column;
            }
        }
        columnCombo.setSelectedItem(selectCol);
    }

    @Override
    public final void save() {
        ColumnCount selectedCount = getSelectedColumnCount();
        Evaluation evaluation = AppContext.getCurrentEvaluation();
        EvalProperty property = EvalProperty.get("answer.sheet.cols", evaluation);
        // Stores name() rather than toString(), because toString() returns the translated label;
        // the name is what load compares against.
        property.setValue(selectedCount.name());
        property.save();
    }

    /**
     * Returns the selected column count.
     *
     * @return an item representing the selected columns in this option.
     */
    public final ColumnCount getSelectedColumnCount() {
        // The combo is built only from ColumnCount.values(), so the selected item is cast to
        // ColumnCount.
        return (ColumnCount) columnCombo.getSelectedItem();
    }

    @Override
    public final void setEditable(boolean editable) {
        columnCombo.setEnabled(editable);
    }

    @Override
    public final Object getValue() {
        return getSelectedColumnCount();
    }
}

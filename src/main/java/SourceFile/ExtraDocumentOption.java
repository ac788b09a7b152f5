package SourceFile;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Option for where the calibration document shall be inserted.
 */
public final class ExtraDocumentOption extends PrintOption {

    /**
     * The option providing the print mode, or null.
     */
    private PrintOptionsPanel linkedOption;

    /**
     * The position where to insert an extra document.
     */
    private AutoSizeComboBox positionCombo;

    /**
     * The text field for the file name of the extra document.
     */
    public JTextField textField;

    /**
     * Creates the option with its position combo box and file name field.
     *
     * @param linkedOption the option whose print mode changes refresh the
     * offered positions, or null.
     */
    public ExtraDocumentOption(PrintOptionsPanel linkedOption) {
        this.linkedOption = linkedOption;
        if (linkedOption != null) {
            // Without a linked option, no mode listener is attached and the mode is treated as
            // ONE_MERGED.
            linkedOption.addModeListener(new PositionChangeListener(this));
        }
        positionCombo = new AutoSizeComboBox();
        // Listeners are attached before items are filled in. Adding items below therefore already
        // calls updateTextFieldState, so textField must exist before refreshPositionItems.
        positionCombo.addItemListener(new PositionSelectionListener(this));
        positionCombo.setTextFormatter(new ItemTextFormatter(this));
        textField = UiFactory.createTextField(40);
        refreshPositionItems();
        // Sets the initial enabled state from whatever selection the filled combo ended up with.
        updateTextFieldState();
    }

    /**
     * Enables or disables the text field depending on whether the extra
     * document position is selected.
     */
    final void updateTextFieldState() {
        // Identity comparison is sufficient because CalibrationPosition values are enum constants.
        textField.setEnabled(positionCombo.getSelectedItem() == CalibrationPosition.EXTRA_DOCUMENT);
    }

    @Override
    public final void addToPanel(JPanel panel) {
        EnumSetting setting = PrintParameters.calibrationPosition;
        panel.add(UiFactory.createLabel(setting.label));
        panel.add(positionCombo);
        DefaultLocalizedSetting file = PrintParameters.calibrationFileName;
        panel.add(UiFactory.createLabel(file.label));
        panel.add(textField);
    }

    /**
     * Refreshes the offered positions: before and after are only offered when
     * everything is merged into one document.
     */
    final void refreshPositionItems() {
        AutoSizeComboBox combo = positionCombo;
        // Clearing drops the previous selection, and nothing here restores it.
        combo.removeAllItems();
        // A null linked option is treated as the merged mode, so all three positions are offered.
        PdfCompositionType printMode = linkedOption == null ? PdfCompositionType.ONE_MERGED : linkedOption.getPrintMode();
        if (printMode == PdfCompositionType.ONE_MERGED) {
            positionCombo.addItem(CalibrationPosition.BEFORE);
            positionCombo.addItem(CalibrationPosition.AFTER);
        }
        // EXTRA_DOCUMENT is offered in every mode. BEFORE and AFTER are offered only for
        // ONE_MERGED.
        positionCombo.addItem(CalibrationPosition.EXTRA_DOCUMENT);
    }

    @Override
    public final void load() {
        CalibrationPosition position;
        String positionId = PrintParameters.calibrationPosition.getValue(AppContext.getCurrentEvaluation());
        position = CalibrationPosition.fromDbId(positionId);
        positionCombo.setSelectedItem(position);
        String fileName = PrintParameters.calibrationFileName.getValue(AppContext.getCurrentEvaluation());
        textField.setText(fileName);
    }

    @Override
    public final void save() {
        PrintParameters.calibrationPosition.setValue(AppContext.getCurrentEvaluation(),
                ((CalibrationPosition) positionCombo.getSelectedItem()).getDbId());
        PrintParameters.calibrationFileName.setValue(AppContext.getCurrentEvaluation(), textField.getText());
    }

    @Override
    public final void setEditable(boolean editable) {
        positionCombo.setEnabled(editable);
        // The text field is editable only if the option is editable and the extra document
        // position is selected.
        textField.setEnabled(editable && (positionCombo.getSelectedItem() == CalibrationPosition.EXTRA_DOCUMENT));
    }

    /**
     * Returns the selected calibration position setting.
     *
     * @return the selected calibration position of the modeled position combo
     * box.
     */
    public final CalibrationPosition getSelectedPosition() {
        return (CalibrationPosition) positionCombo.getSelectedItem();
    }

    @Override
    public final Object getValue() {
        return getSelectedPosition();
    }

}

/*
 * Edits an existing free-text question as a barcode field: its placement on paper, whether it is a
 * barcode question, and the options held in a BarcodeOptionsDialog. Loading goes from loadQuestion
 * or setItem to refreshView, and saving goes from saveToQuestion or saveToItem to saveQuestion;
 * each path first runs the base class step. BarcodeCheckListener and setModified keep the
 * validation button and the dialog fields enabled only while the barcode box is ticked.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.model.BarcodeType;

import javax.swing.ImageIcon;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * Editor für eine Barcode Frage.
 * 
 */
public class BarcodeQuestionEditor extends QuestionNumberEditor {

	static final Logger log = Logger.getLogger(BarcodeQuestionEditor.class);

	private DefaultValueComboBox positionBox;
	BoundCheckBox barcodeCheckBox;
	TooltipButton validationButton;
	BarcodeOptionsDialog barcodeDialog;

	/**
	 * @param showFooter
	 *            ob der Kopf mit dem Speichern-Button angezeigt werden soll
	 * @param q2h
	 *            wird nicht ausgewertet
	 */
	public BarcodeQuestionEditor(boolean showFooter, final boolean q2h) {
		// q2h is dropped, and the base class receives false for both remaining flags.
		super(showFooter, false, false);
	}

	@Override
	protected void addFields(final ScrollableMigPanel formLayoutPanel) {
		super.addFields(formLayoutPanel);
		formLayoutPanel.add(UiFactory.createPlainLabel("Position des Ausfüllbereichs"));
		formLayoutPanel.add(positionBox, GROW_X);
		// Outside this distribution check, the barcode box and button are built but not shown.
		// saveQuestion still reads the box, so a hidden box keeps the loaded barcode type.
		if (Initializer.isQuestorAnyDistribution()){
			formLayoutPanel.add(UiFactory.createPlainLabel("Barcode-Frage"));
			formLayoutPanel.add(barcodeCheckBox, new CC().split());
			formLayoutPanel.add(validationButton, GROW_X);
		}
	}

	@Override
	public void refresh3() {
		super.refresh3();
		disable();
		enable();
	}

	@Override
	public void save() {
		super.save();
	}

	@Override
	public void setModified(final boolean modified) {
		super.setModified(modified);
		positionBox.setEnabled(modified);
		barcodeCheckBox.setEnabled(modified);
		validationButton.setEnabled(modified && barcodeCheckBox.isSelected());
	}

	private void refreshView(final FreeTextQuestion q) {
		super.loadQuestion(q);
		disable();
		positionBox.setDefaultValue(q.getCatalog().layout, q.placementOwn);

		BarcodeType bcType = q.barcodeType;

		barcodeCheckBox.setSelected(bcType != null);
		// With no barcode type, the box is shown unticked and the type list falls back to BC39.
		// That value is what gets saved if the box is later ticked without choosing a type.
		barcodeDialog.typeBox.setSelectedItem(bcType != null ? bcType : BarcodeType.BC39);
		
		// Both spinner maxima come from the stored width. Loaded values are raised to floors of
		// 1.0 for height and 2.0 for width; for example, minValue 0 shows 1.0 and maxValue 3.5
		// shows 3.5.
		double maxWidth = Question3.computeMaxBarcodeWidth(q.maxValue);
		((SpinnerNumberModel) barcodeDialog.widthSpinner.spinner.getModel()).setMaximum(maxWidth);
		((SpinnerNumberModel) barcodeDialog.heightSpinner.spinner.getModel()).setMaximum(maxWidth);
		barcodeDialog.heightSpinner.spinner.setValue( Math.max(q.minValue, 1.0) );
		barcodeDialog.widthSpinner.spinner.setValue( Math.max(q.maxValue, 2.0) );
		
		barcodeDialog.expressionField.setText(q.barcodeValidation);
		barcodeDialog.frameTextArea.setText(q.barcodeFieldText);
		// setSelected fires no action event, so the rules of BarcodeCheckListener are applied here
		// by hand.
		validationButton.setEnabled(barcodeCheckBox.isSelected());
		barcodeDialog.setEnabled(barcodeCheckBox.isSelected() && barcodeCheckBox.isEnabled());
		enable();
	}

	private void saveQuestion(final FreeTextQuestion q) {
		super.saveToQuestion(q);
		q.setAlignment((FreeTextPaperQuestPlacement) positionBox.getRealSelection());
		q.setMaxValue(((Double) barcodeDialog.widthSpinner.spinner.getValue()).doubleValue());
		q.setMinValue(((Double) barcodeDialog.heightSpinner.spinner.getValue()).doubleValue());
		// An unticked box stores a null type, while the size values, expression and frame text are
		// written regardless.
		BarcodeType bcType = barcodeCheckBox.isSelected() ? (BarcodeType) barcodeDialog.typeBox.getSelectedItem() : null;
		q.setBarcodeType(bcType);
		q.barcodeValidation = barcodeDialog.expressionField.getText();
		q.setPlaceholder(barcodeDialog.frameTextArea.getText());
		applyChanges(q, q.parent, false);
	}

	@Override
	protected ImageIcon getIcon() {
		return BlockType.FREETEXT.icon;
	}

	@Override
	public String getTypeName() {
		return BlockType.FREETEXT.label;
	}

	@Override
	public void createLabels() {
		super.createLabels();
		// The dialog must exist before the dialog button is created from it; the listener reads
		// both only when the box is clicked.
		positionBox = UiFactory.createOtherEnumComboBox(parent);
		barcodeCheckBox = UiFactory.createSelector(parent);
		barcodeCheckBox.addActionListener(new BarcodeCheckListener(this));
		barcodeDialog = new BarcodeOptionsDialog(this);
		validationButton = UiFactory.createDialogButton(barcodeDialog);
	}

	@Override
	public void loadQuestion(Question2 question) {
		final FreeTextQuestion ftq = (FreeTextQuestion) question;
		refreshView(ftq);
	}

	@Override
	public void saveToItem(Block i) {
		final FreeTextQuestion ftq = (FreeTextQuestion) i;
		saveQuestion(ftq);
	}

	@Override
	protected StringBuilder buildInfoText(final Question2 q) {
		final FreeTextQuestion ftq = (FreeTextQuestion) q;
		final StringBuilder typeElements = super.buildInfoText(ftq);
		FreeTextQuestionViewer.appendAnswerNote(true, typeElements, ftq);
		return typeElements;
	}

	@Override
    public void saveToQuestion(Question2 question) {
		final FreeTextQuestion ftq = (FreeTextQuestion) question;
		saveQuestion(ftq);
	}

	@Override
	public void setItem(Block i) {
		FreeTextQuestion q = (FreeTextQuestion)i;
		refreshView(q);
	}

	@Override
	public Block getItem() {
		// Only existing questions passed in through setItem or loadQuestion can be edited; no new
		// one is built here.
		throw new UnsupportedOperationException("Cannot create a free-text question.");
	}

}

/*
 * Holds the barcode options of one question: type, height, width, frame text and a validation
 * expression with a live test field. The owning BarcodeQuestionEditor fills and reads the
 * package-private fields directly when loading and saving. ValidationKeyListener reads the
 * expression and test value and writes the result label. validate3 checks the expression once more
 * and, on an OGNL error, shows the parser's message and returns false.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;
import de.talvano.zensus.model.BarcodeType;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import ognl.OgnlException;

/**
 * Ein Dialog für die Barcode-Optionen einer Frage.
 *
 */
final class BarcodeOptionsDialog extends ZensusDialog {

	/**
	 * Package-private so the owning editor and ValidationKeyListener can reach these fields
	 * without accessors; all of them are assigned in createContent.
	 */
	CommentTextArea expressionField;

	TextField2 testValueArea;

	JLabel resultLabel;

	/**
	 * The editor's saveQuestion writes the height into the question's minValue and the width into
	 * its maxValue.
	 */
	NumberSpinner heightSpinner;
	NumberSpinner widthSpinner;
	AutoSizeComboBox typeBox;
	TextField2 frameTextArea;
	
	private BarcodeQuestionEditor owner;


	protected BarcodeOptionsDialog( BarcodeQuestionEditor owner) {
		this.owner = owner;
		buildLayout();
	}

	@Override
	public boolean validate3() {
		// Any OgnlException from validateExpression is shown to the user and makes the result
		// false; otherwise the result is true.
		try {
			RecoUploadJob.validateExpression(expressionField.getText());
			return true;
		} catch (final OgnlException ex) {
			UiFactory.showErrorMessage(ex.getMessage());
			return false;
		}
	}

	@Override
	public void submit() {
		super.submit();
	}

	@Override
	public JComponent createContent() {
		// One listener instance serves both the expression field and the test field, so editing
		// either one re-evaluates the test value.
		final ValidationKeyListener validator = new ValidationKeyListener(this);

		heightSpinner = UiFactory.createSpinner(0, 0, this.owner.parent);
		// Minimum, maximum and start value are all 1.0 here, so the height stays fixed until the
		// editor's refreshView raises the maximum for the loaded question. Values are shown with
		// one decimal and a cm suffix.
		SpinnerNumberModel spinnerModel1 = new SpinnerNumberModel(1.0, 1.0, 1.0, 0.1);
		heightSpinner.spinner.setModel(spinnerModel1);
		heightSpinner.spinner.setEditor(new JSpinner.NumberEditor(heightSpinner.spinner, "0.0cm" ));


		widthSpinner = UiFactory.createSpinner(0, 0, this.owner.parent);

		// The width follows the same scheme but is pinned to 2.0 until refreshView sets the
		// maximum. Both models hold Double values, which the editor's saveQuestion casts to
		// Double.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(2.0, 2.0, 2.0,0.1 );
		widthSpinner.spinner.setModel(spinnerModel);
		widthSpinner.spinner.setEditor(new JSpinner.NumberEditor(widthSpinner.spinner, "0.0cm" ));
		
		typeBox = UiFactory.createComboBox(this.owner.parent);
		typeBox.setArrayItems(BarcodeType.values());
		
		
		expressionField = UiFactory.createTextArea(5, 40, this.owner.parent);
		expressionField.addKeyListener(validator);

		testValueArea = UiFactory.createField(40, 500, this.owner.parent);
		testValueArea.addKeyListener(validator);

		resultLabel = UiFactory.createLabel("Ergebnis der Validierung: gültig");

		final JScrollPane scrollConditionPane = UiFactory.createScrollPane(expressionField);
		
		frameTextArea = UiFactory.createField(40, 300, this.owner.parent);

		
		// Each row holds a label followed by its control; explicit wrap and span constraints
		// handle the rows that differ.
		final ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(2));
		panel.add(UiFactory.createLabel("Typ"));
		panel.add(typeBox, new CC().growX().wrap());
		panel.add(UiFactory.createPlainLabel("Höhe"));
		panel.add(heightSpinner.spinner, AbstractEditor.GROW_X);
		panel.add(UiFactory.createPlainLabel("Breite"));
		panel.add(widthSpinner.spinner, AbstractEditor.GROW_X);
		panel.add(UiFactory.createPlainLabel("Text im Rahmen"));
		panel.add(frameTextArea, AbstractEditor.GROW_X);
		panel.add(UiFactory.createLabel("Bedingung"));
		panel.add(scrollConditionPane, new CC().spanY(2));
		panel.add(UiFactory.createNamedButton("Barcode-Validierung",
				"<html><h2>Syntax f\u00fcr Barcode-Validierung</h2><p>Die Barcode-Validierung ist ein logischer Ausdruck welcher \u00fcberpr\u00fcft, ob ein erkannter Barcode g\u00fcltig sein kann oder nicht.</p><h2>Bedingungen</h2><p>Eine Wenn-Dann-Bedingung ist so aufgebaut <pre>(BEDINGUNG)?ERGEBNIS_BEI_ERF\u00fcLLUNG:ERGEBNIS_BEI_NICHTERF\u00fcLLUNG</pre><h2>Operatoren</h2><p>Folgende Operatoren sind verf\u00fcgbar:</p><ul><li><b>&&</b> boolscher Operator f\u00fcr UND</li><li><b>||</b> boolscher Operator f\u00fcr ODER</li><li><b>!</b> boolscher Operator f\u00fcr NICHT</li><li><b>==</b> Vergleichsoperator f\u00fcr GLEICH</li><li><b>!=</b> Vergleichsoperator f\u00fcr UNGLEICH</li><li><b>+,-,*,/</b> Rechenoperatoren f\u00fcr Plus, Minus, Mal, Geteilt</li></ul><h2>Funktionen</h2><p>Folgende Funktionsaufrufe sind verf\u00fcgbar:</p><ul><li><b>startsWith(\"AUSDRUCK\")</b> \u00dcberpr\u00fcft, ob der Barcode mit dem gegebenen AUSDRUCK beginnt</li><li><b>length()</b> Gibt die l\u00e4nge des Barcodes zur\u00fcck</li><li><b>substring(AUSDRUCK)</b> Schneidet einen Teil des Barcodes aus und gibt diesen zur\u00fcck. AUSDRUCK gibt den Index an, an dem der Ausschnitt beginnen soll.</li><li><b>substring(AUSDRUCK1, AUSDRUCK2)</b> Schneidet einen Teil des Barcodes aus und gibt diesen zur\u00fcck. AUSDRUCK1 gibt den Index an, an dem der Ausschnitt beginnen soll, AUSDRUCK2 ist der Endindex.</li><li><b>intValue(AUSDRUCK)</b> Wandelt den AUSDRUCK in eine Zahl um, sofern dies M\u00f6glich ist. Kann der AUSDRUCK nicht umgewandelt werden, so gilt der Barcode als ung\u00fcltig.</li><li><b>matches(\"AUSDRUCK\")</b> \u00dcberpr\u00fcft, ob der Barcode dem gegebenen regul\u00e4ren AUSDRUCK erf\u00fcllt.</li></ul>F\u00fcr die Indexe von substring gilt, dass das erste Zeichen des Barcodes den Index 0 hat.</html>"),
				new CC().wrap());
		panel.add(UiFactory.createLabel("Testwert"));
		panel.add(testValueArea, new CC().wrap().growX().spanX());
		panel.add(resultLabel, new CC().spanX());
		return panel;
	}

	@Override
	public String getDialogTitle() {
		return "Barcode-Optionen";
	}

	@Override
	public void beforeShow() {
		// leer
	}

	@Override
	public void setVisible(final boolean b) {
		super.setVisible(b);
		// Only the test value is cleared on each opening; the expression, result label and size
		// values keep what was loaded or typed.
		if (b) {
			testValueArea.setText("");
		}
	}

	@Override
	public void setEnabled(final boolean enabled) {
		// super.setEnabled is not called, so the window itself stays usable. The expression and
		// test fields are left editable, so a condition can still be tried while the size, type
		// and frame fields are locked.
		heightSpinner.setEnabled(enabled);
		widthSpinner.setEnabled(enabled);
		typeBox.setEnabled(enabled);
		frameTextArea.setEditable(enabled);
	}

}

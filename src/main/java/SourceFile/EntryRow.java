/*
 * One row of the translation dialog, holding a title label, a help button or an empty placeholder,
 * and two LanguageValueEditors tied to the left and right language combo boxes. ShowRowsListener
 * reuses these rows, marking those it fills as active and the rest as inactive, and applyTo saves
 * the two editors into an evaluation only for active rows. The shared constraints lay out each
 * row, with the gap variants used for every row after the first.
 */
package SourceFile;

import javax.swing.JButton;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;

final class EntryRow {
	LanguageValueEditor leftBox;
	LanguageValueEditor rightBox;
	JLabel titleLabel;
	JButton helpButton;
	JLabel emptyLabel;
	Setting item;
	boolean active;
	
	EntryRow(LanguageComboBox leftList, LanguageComboBox rightList) {
		leftBox = new LanguageValueEditor(leftList, rightList, true, true);
		rightBox = new LanguageValueEditor(rightList, true, true);
		titleLabel = UiFactory.createLabel("", UiConstants.BOLD_LARGE_FONT);
		helpButton = UiFactory.createNamedButton("Hilfe", new EntryTextSource(this));
		emptyLabel = UiFactory.createEmptyLabel();
	}

	/**
	 * Übernimmt die Eingaben beider Felder, sofern die Zeile aktiv ist.
	 */
	void applyTo(Evaluation evaluation) {
		if (active) {
			leftBox.saveValues(evaluation);
			rightBox.saveValues(evaluation);
		}
	}
	
	static final CC splitSpanConstraint = new CC().spanX().split(2);
	static final CC splitGapConstraint = new CC().spanX().split(2).gapTop("unrel");
	static final CC rightTagConstraint = new CC().tag("right");
	static final CC rightGapConstraint = new CC().tag("right").gapTop("unrel");
}

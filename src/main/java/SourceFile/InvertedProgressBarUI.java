/*
 * Basic progress bar look whose percentage text is drawn black over the unfilled part and white
 * over the filled part, through the two selection colour overrides.
 */
package SourceFile;

import java.awt.Color;

import javax.swing.plaf.basic.BasicProgressBarUI;

final class InvertedProgressBarUI extends BasicProgressBarUI {

	private InvertedProgressBarUI() {
	}

	/** Konstruktor fuer Klassen im selben Paket. */
	InvertedProgressBarUI(byte unused) {
		this();
	}

	@Override
	protected Color getSelectionBackground() {
		return Color.BLACK;
	}

	@Override
	protected Color getSelectionForeground() {
		return Color.WHITE;
	}
}

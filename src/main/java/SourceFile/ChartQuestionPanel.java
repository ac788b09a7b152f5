/*
 * Swing panel that hands all its painting to the given chart, drawing on its Graphics2D.
 */
package SourceFile;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

final class ChartQuestionPanel extends JPanel {

	ChartQuestionPanel(ChartQuestion chart) {
		super();
		this.chart = chart;
	}

	private ChartQuestion chart;
	
	@Override
	protected final void paintComponent(Graphics g) {
		chart.paint((Graphics2D) g);
	}
}

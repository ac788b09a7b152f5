package SourceFile;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

final class ChartPanel2 extends JPanel {

	ChartPanel2(ChartQuestion chart) {
		super();
		this.chart = chart;
	}

	private ChartQuestion chart;
	
	@Override
	protected final void paintComponent(Graphics g) {
		chart.paint((Graphics2D) g);
	}
}

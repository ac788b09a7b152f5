/*
 * Shows one question as a histogram of its answer counts. The constructor builds a StatisticRow
 * from the tally and the option labels, and paint draws it through a HistogramChart at a fixed
 * 350x150 size, which createContent also gives the panel.
 */
package SourceFile;

import java.awt.Dimension;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JPanel;

public final class ChartQuestion extends QuestionPanel4 implements ViewOptionsListener {
	
	private StatisticRow data;
	
	private HistogramChart chart;
	
	private Dimension size;

	public ChartQuestion(Question4 question, DataSet tally) {
		super(question, tally, 300);
		String[] labels = null;
		labels = question.getOptionLabels();
		data =  new StatisticRow(
				tally,
				question, 
				labels);
		AppContext2 ctx = ChartStyles.styleFor(0);
		chart = new HistogramChart(ctx);
		size = new Dimension(350, 150);
	}

	@Override
	public final void paintOverlay(Graphics2D g) {
		
	}

	@Override
	public final void paint(Graphics2D g) {
		Dimension chartSize = size;
		chart.paint(g, chartSize, data, null, null, null, null, null, true);
	}

	@Override
	protected final JComponent createContent() {
		JPanel panel = new ChartQuestionPanel(this);
		panel.setOpaque(false);
		panel.setSize(size);
		panel.setPreferredSize(size);
		panel.setMaximumSize(size);
		return panel;
	}
	
	@Override
	public final Dimension getQuestionSize() {
		return size;
	}

	/**
	 * Only the paired flag reaches the data row; the other view options are ignored here, and
	 * repaint redraws the chart with the new flag.
	 */
	@Override
	public final void onOptionsChanged(boolean showFreetext, boolean showPercentage,
			boolean showCount, boolean showMedian, boolean showPaired) {
		this.data.setPaired(showPaired);
		repaint();
	}

}

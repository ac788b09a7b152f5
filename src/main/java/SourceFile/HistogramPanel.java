/*
 * Shows one question's answers as a histogram, with a significance icon in the footer. The
 * constructor builds a summary row from the tally and a HistogramValueSource that reads back from
 * that same summary. createContent returns a HistogramCanvas whose painting calls paint, and paint
 * renders both data sets through the one renderer. createFooter creates iconLabel and sets pValue;
 * paintOverlay needs that label and setModel reports that value. onOptionsChanged updates the
 * renderer options and the pairing of the summary, then repaints.
 */
package SourceFile;

import java.awt.Dimension;
import java.awt.Graphics2D;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class HistogramPanel extends QuestionPanel4 implements ViewOptionsListener {

	private Dimension size;
	private JLabel iconLabel;

	StatisticRow summary = null;
	private HistogramPainter renderer = new HistogramChart(ChartStyles.secondStyle);

	private StatisticsBase model3 = null;

	/**
	 * -1 means there is nothing to report: setModel skips it, while any other value, including
	 * -42, is passed on.
	 */
	private double pValue = -1;

	public HistogramPanel(Question4 question, DataSet tally) {

		super(question, tally, 300);

		this.size = new Dimension(400, 200);

		Object groups = null;

		String[] names = question.getOptionLabels();

		summary = new StatisticRow(tally, question, names);

		model3 = new HistogramValueSource(this, question);

	}

	@Override
	protected final JComponent createContent() {

		JPanel canvas = new HistogramCanvas(this);
		canvas.setOpaque(false);
		canvas.setSize(size);
		canvas.setPreferredSize(size);
		canvas.setMaximumSize(size);

		return canvas;

	}

	@Override
	protected final JComponent createFooter() {

		// Create label for significance icon.

		iconLabel = new JLabel("");

		// Load tooltip info

		PValue rt = getQuestion().getChartSettings();

		// A graded icon is chosen only for numeric questions that have chart settings; every other
		// question gets the non-comparable icon.
		if ((rt != null) && (getQuestion().numeric)) {

			// The stored alpha is the value that setModel later passes to model.increment.
			pValue = rt.alpha;

			String imgName = "dd_nicht_signifikant.png";
			String caption = "Nicht signifikant";

			// The first check that holds picks the icon and caption; if none holds, the
			// not-significant defaults set above stay.
			if (rt.isBelow001()) {
				imgName = "dd_hoechst_signifikant.png";
				caption = "H\u00f6chst signifikant (Niveau 0,001)";
			}
			else if (rt.isBelow01()) {
				imgName = "dd_hoch_signifikant.png";
				caption = "Hoch signifikant (Niveau 0,01)";
			}
			else if (rt.isBelow05()) {
				imgName = "dd_signifikant.png";
				caption = "Signifikant (Niveau 0,05)";
			}

			ImageIcon icon = IconLoader.loadIcon(imgName);
			iconLabel.setIcon(icon);

			iconLabel.setToolTipText(FormatHelper.wrapHtml(caption + "<br/>(" + rt.describe() + ")"));

		}
		else {

			ImageIcon icon = IconLoader.loadIcon("dd_sig_unvergleichbar.png");
			iconLabel.setIcon(icon);

			// -42 marks a result that cannot be compared; unlike -1, setModel still reports it.
			pValue = -42;
		}

		Box box = Box.createVerticalBox();
		box.setOpaque(false);
		box.add(Box.createVerticalGlue());
		box.add(iconLabel);
		box.add(Box.createVerticalStrut(30));

		return box;

	}

	@Override
	public final void paint(Graphics2D g) {

		// summary is the main series and model3 the secondary one, and model3 itself reads its
		// weights and keys from summary.
		renderer.paint(g, size, summary, model3, null, null, null, null, true);

	}

	@Override
	public final void paintOverlay(Graphics2D g) {

		// Draws the footer icon at the origin of g; iconLabel is null until createFooter has run.
		iconLabel.getIcon().paintIcon(iconLabel, g, 0, 0);

	}

	/**
	 * Reports the significance value of this panel to the given model, if set.
	 */
	@Override
	public final void setModel(StatisticKeys model) {

		// increment the significance result if set

		if ((pValue != -1) && (model != null))
			model.increment(pValue);

	}

	/**
	 * Applies the given display options to the chart and repaints it.
	 * 
	 * @see QuestionPanel4#onOptionsChanged(boolean, boolean, boolean, boolean,
	 *      boolean)
	 */
	@Override
	public final void onOptionsChanged(boolean withN, boolean withWeights, boolean withSmallN, boolean usePercents, boolean paired) {

		// force the new options to be applied and repaint

		renderer.applyOption(RenderConfigKey.HISTO_PRINT_N, withWeights);
		renderer.applyOption(RenderConfigKey.HISTO_PRINT_SMALL_N, withWeights);
		renderer.applyOption(RenderConfigKey.HISTO_PRINT_NZ, withSmallN);
		renderer.applyOption(RenderConfigKey.HISTO_PRINT_PERCENT_PER_ANSWER, usePercents);

		// The paired flag also decides which series HistogramValueSource.getSeries returns.
		summary.setPaired(paired);

		// repaint

		validate();
		repaint();

	}

}

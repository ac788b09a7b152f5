package SourceFile;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The QuestionPanel for scatter plots. Plots its question against the first
 * question of the current filter view.
 */
public final class ScatterPlotPanel extends QuestionPanel4 implements FilterPageListener {

	/**
	 * The chart used to paint the scatter plot.
	 */
	private HistogramPainter chart = new ScatterPlot(ChartStyles.scatterStyle);

	/**
	 * The data of this panel's question.
	 */
	private ConsolidatableRow summary;

	/**
	 * The data of the second question used for the second dimension.
	 */
	private ConsolidatableRow summary2;

	/**
	 * Shows the correlation between the two questions.
	 */
	private CorrelationGauge chart2;

	/**
	 * The size of the chart.
	 */
	private Dimension size;

	/**
	 * The value reported to the model; -1 if none.
	 */
	private double pValue = -1;

	/**
	 * Creates a new ScatterPlotPanel for the given question, using the data from
	 * tally.
	 */
	public ScatterPlotPanel(Question4 question, DataSet tally) {

		super(question, tally, 300);

		// The canvas is fixed to this square in createContent, and the chart paints at the same
		// size.
		this.size = new Dimension(200, 200);

		this.question = question;

		// create the data of the question

		this.summary = new ConsolidatableRow(tally, question);

	}

	/**
	 * Creates the "footer" area of the panel, here a label that will be filled with
	 * the actual score later on.
	 */
	@Override
	protected final JComponent createFooter() {

		// create coeff area

		chart2 = new CorrelationGauge();
		chart2.setOpaque(false);

		Box box = Box.createVerticalBox();
		box.setOpaque(false);
		// The strut moves the correlation gauge 110 px below the top of the footer.
		box.add(Box.createVerticalStrut(110));
		box.add(chart2);
		box.add(Box.createVerticalGlue());

		return box;

	}

	/**
	 * Creates the component to display and creates a coupled canvas container
	 * drawing it on its canvas.
	 */
	@Override
	protected final JComponent createContent() {

		PaintDelegatePanel canvas = new PaintDelegatePanel(this);
		canvas.setOpaque(false);
		canvas.setSize(size);
		canvas.setPreferredSize(size);
		canvas.setMaximumSize(size);

		return canvas;

	}

	/**
	 * Renders the current tally onto the given graphics context. It is up to the
	 * caller to position this context correctly.
	 */
	@Override
	public final void paint(Graphics2D g) {

		// Nothing is drawn until updateFilter has found a second question.
		if (summary2 == null)
			return;

		chart.paint(g, size, summary, summary2, null, null, null, null, true);

	}

	/**
	 * Uses a new filter to update the status of this scatter panel.
	 * 
	 * @see FilterPageListener#updateFilter(Filter)
	 */
	@Override
	public final void updateFilter(QuestionFilter3 view) {

		// if the filter contains our question, quit

		if (view.hasQuestion(getQuestion()))
			return;

		// The model must hold at most one value from this panel. Each branch withdraws the
		// previous value, unless it is -1, before reporting a new one.
		try {

			// retrieve first question from view and create series

			Iterator it = view.questions.iterator();

			if (it.hasNext()) {

				Question4 question2 = (Question4) it.next();

				// Both rows are rebuilt on every update, so consolidation always starts from fresh
				// data.
				summary = new ConsolidatableRow(context, question);
				summary2 = new ConsolidatableRow(context, question2);

				// force this result to be consolidated

				summary.consolidate(summary2);

				// calculate correlation and add it to the statistics engine

				Correlation score = context.computeCorrelation(getQuestion(), question2);

				if ((pValue != -1) && (model != null))
					model.decrement(pValue);

				chart2.setCorrelation(score);

				// Three outcomes are reported: no score gives -42, significance below 0.05 gives
				// the strength, and anything else gives 0. Example: strength 0.4 reports 0.4 only
				// when significant, otherwise 0.
				if (score == null) {
					pValue = -42;

					if (model != null)
						model.increment(pValue);

				}
				else if (score.pValue.isBelow05()) {
					pValue = score.strength;

					if (model != null)
						model.increment(pValue);

				}
				else {

					// no significant correlation: report 0

					pValue = 0;

					if (model != null)
						model.increment(pValue);

				}

			}
			else {

				// no second question: withdraw the reported value

				if ((pValue != -1) && (model != null))
					model.decrement(pValue);

				chart2.setCorrelation(null);

				summary2 = null;

				// -1 marks that nothing is reported, so the next update will not decrement.
				pValue = -1;

			}

		}
		catch (StatisticsException e) {

			// decrement the p value

			if ((pValue != -1) && (model != null))
				model.decrement(pValue);

			// A statistics failure clears the gauge and is reported as -42, the same as a missing
			// score.
			chart2.setCorrelation(null);

			pValue = -42;

			if (model != null)
				model.increment(pValue);

		}

		validate();

	}

	/**
	 * Unused.
	 * 
	 * @see FilterListener#onQuestionAdded(Filter, Question4)
	 */
	@Override
	public final void onQuestionAdded(QuestionFilter3 view, Question4 question) {
	}

	/**
	 * Unused.
	 * 
	 * @see FilterListener#onQuestionRemoved(Filter, Question4)
	 */
	@Override
	public final void onQuestionRemoved(QuestionFilter3 view, Question4 question) {
	}

	/**
	 * Unused.
	 * 
	 * @see FilterListener#onInclusionChanged(Filter, boolean)
	 */
	@Override
	public final void onInclusionChanged(QuestionFilter3 view, boolean included) {
	}

	/**
	 * Unused.
	 * 
	 * @see FilterListener#onQuestionChanged(Filter, Question4)
	 */
	@Override
	public final void onQuestionChanged(QuestionFilter3 view, Question4 question) {
	}

	/**
	 * Returns a spacing of 5.
	 * 
	 * @see FilterPageListener#getSpacing()
	 */
	@Override
	public final float getSpacing() {
		return 5;
	}

	/**
	 * Paint the overlay manually.
	 * 
	 * @see QuestionPanel4#paintOverlay(Graphics2D)
	 */
	@Override
	public final void paintOverlay(Graphics2D g) {
		// Draws the gauge into the caller's context at its origin; the caller positions the
		// context.
		chart2.paintComponent(g);
	}

}

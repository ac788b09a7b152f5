/*
 * Result dialog that shows a scatter plot of two StatisticsBase sources. createContent sets up a
 * ScatterPlot painter with jitter turned off and wraps it in a white ScatterPanel. That panel
 * reads xSource and ySource from this dialog on every paint.
 */
package SourceFile;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JPanel;

final class ScatterplotAction extends TextResultDialog
{
	StatisticsBase xSource;
	StatisticsBase ySource;
	private ScatterplotDialog owner;

	public ScatterplotAction(final ScatterplotDialog ex, final StatisticsBase xSource,
			final StatisticsBase ySource)
	{
		super("Show Scatter");
		this.owner = ex;
		this.xSource = xSource;
		this.ySource = ySource;
		initDialog();
	}

	@Override
	public final String getErrorTitle()
	{
		return "Show Scatter";
	}

	@Override
	public final boolean confirm()
	{
		return true;
	}

	@Override
	public final JComponent createContent()
	{
		final TypedProperties p = new TypedProperties();
		p.putBoolean(RenderConfigKey.SCATTER_DO_JITTER, false);
		final HistogramPainter b = new ScatterPlot(p);
		final JPanel ret = new ScatterPanel(this, b);
		// Opaque, so the white background is filled before the plot is painted over it.
		ret.setOpaque(true);
		ret.setBackground(Color.white);
		return ret;
	}

}

/*
 * Page with one main group holding a single LoggedView and no side groups; its tooltip and icon
 * label reuse the title.
 */
package SourceFile;

import java.util.ArrayList;

public final class SingleEvaluationPanel extends GroupedPage
{
	@Override
	public final String getTitle()
	{
		return "Einzelauswertungen";
	}

	// ============================================================================

	/**
	 * Builds the view groups of this panel.
	 * 
	 * @return 2d array
	 * 
	 */
	@Override
	protected final AbstractView[][] mainPages()
	{
		// Each list entry is one group; here there is exactly one group of one view, rebuilt on
		// every call.
		ArrayList<AbstractView[]> result = new ArrayList<AbstractView[]>();

		result.add(new AbstractView[]
		{
		new LoggedView() });

		return toGroupArray(result);
	}

	@Override
	protected final AbstractView[][] sidePages()
	{
		// An empty array leaves the side area without pages.
		return new AbstractView[0][];
	}

	@Override
	public final String getDescription()
	{
		return "Einzelauswertungen erzeugen";
	}

	@Override
	public final String getTooltip()
	{
		return this.getTitle();
	}

	@Override
	public final ModuleInfo getIcons()
	{
		return (ModuleInfo.ofNames("mp_auswertung", "mp_bg", this.getTitle()));
	}
}

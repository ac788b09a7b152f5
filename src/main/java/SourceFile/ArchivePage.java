/*
 * An archive page whose two sections depend on the mode given at construction: archived areas and
 * evaluations for mode 1, person and evaluation archives for modes 0 and 2.
 */
package SourceFile;

import java.util.ArrayList;

public final class ArchivePage extends GroupedPage
{
	private int mode;

	public ArchivePage(int mode)
	{
		this.mode = mode;
	}

	protected final AbstractView[][] buildSections()
	{
		if (mode == 1)
		{
			ArrayList sections = new ArrayList(2);
			sections.add(new AbstractView[] { new ArchivedAreaView(true) });
			sections.add(new AbstractView[] { new ArchivedEvaluationsView() });
			return toPageArray(sections);
		}
		else if (mode == 0 || mode == 2)
		{
			ArrayList sections = new ArrayList(2);
			sections.add(new AbstractView[] { new PersonArchiveView() });
			sections.add(new AbstractView[] { new EvaluationArchiveView() });
			return toPageArray(sections);
		}
		else
			throw new UnsupportedOperationException("Invalid mode");
	}

	protected final AbstractView[][] getExtraSections()
	{
		return new AbstractView[0][];
	}

	public final String getTitle()
	{
		return "Archiv";
	}

	public final String getDescription()
	{
		return "Daten im Archiv verwalten";
	}

	public final String getShortName()
	{
		return "Daten im Archiv verwalten";
	}

	public final ModuleInfo getIcons()
	{
		return ModuleInfo.ofNames("sp_archiv", "np_bg", null);
	}

}

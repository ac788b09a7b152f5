/*
 * Abstract view that lays out the pages from getPages as tabs and passes reset and refresh on to
 * each page. Every element of getPages must be an AbstractView, or the casts fail.
 */
package SourceFile;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * Erstellt eine View die verschiedene View's in Tabs organisiert
 */
public abstract class TabGroupPage extends AbstractView {
	public abstract List getPages();

	@Override
	public final void reset() {
		for (final Object page : getPages()) {
			((AbstractView) page).reset();
		}
	}

	@Override
	protected final JComponent createContent() {
		final JTabbedPane tabPane = new JTabbedPane();
		for (final Object page : getPages()) {
			final AbstractView p = (AbstractView) page;
			// Each tab is labelled with the page's id and shows the page's tooltip.
			tabPane.addTab(p.getId(), null, p, p.getToolTip());
		}

		return tabPane;
	}

	@Override
	public final void refresh() {
		for (final Object page : getPages()) {
			((AbstractView) page).refresh();
		}
	}

	@Override
	public String h_() {
		return "verwalten";
	}
}

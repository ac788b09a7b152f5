/*
 * View for choosing indicators and building an indicator table from them. createContent builds a
 * tool panel with the result map panel, a settings button and a rebuild button, but returns the
 * empty main panel. reset fills the result map and adds the tool panel to the main panel, while
 * refresh refreshes the table page and empties the main panel again. What is visible therefore
 * depends on the order in which reset and refresh are called. The title and id gain a ranking
 * wording when the RANKING feature is enabled.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * allow user to select indicators and create a table from them.
 */
public final class IndicatorsPage extends AbstractView {

	/**
	 * Package-visible, like tablePage, rebuildAction and resultPanel; this view is passed to
	 * IndicatorsTab and RebuildIndicatorTableAction, which take it as their first argument.
	 */
	ScrollableMigPanel mainPanel;

	private ScrollableMigPanel toolPanel;

	AbstractTableView tablePage;

	BackgroundTask rebuildAction;

	ResultDataMapPanel resultPanel;

	@Override
	final protected JComponent createContent() {
		mainPanel = new ScrollableMigPanel(new LC().fill().insetsAll("0"));
		toolPanel = new ScrollableMigPanel(new LC().wrapAfter(1).fill());
		
		resultPanel = new ResultDataMapPanel();
		tablePage = new IndicatorsTab(this, (byte) 0);
		
		SettingsDialog settingsAction = new SettingsDialog();

		toolPanel.add(UiFactory.createLabel("Indikatoren wählen: "));
		toolPanel.add(resultPanel, new CC().grow().push());
		toolPanel.add(UiFactory.createDialogButton("Einstellungen", settingsAction),
				new CC().growX().pushX());

		// The rebuild task is kept in a field and is also the listener of the table button below.
		rebuildAction = new RebuildIndicatorTableAction(this, (byte) 0);

		toolPanel.add(UiFactory.createListenerButton(rebuildAction,
				"Tabelle erzeugen"), new CC().growX().pushX());
		// The tool panel is not added here; it appears only after reset.
		return mainPanel;
	}

	@Override
    protected String getTitle() {
		if(Initializer.isFeatureEnabled(Feature.RANKING))
			return "Indikatoren und Ranking";
		
        return "Indikatoren";
    }

    public String getId() {
    	if(Initializer.isFeatureEnabled(Feature.RANKING))
    		return "Indikatoren/Ranking";

        return "Indikatoren";
    }

    @Override
    public String getCategory() {
        return "verwalten";
    }

    @Override
    public String getDescription() {
        return getTitle();
    }

	public void reset() {
		resultPanel.buildResultMap();
		// reset depends on createContent having created resultPanel, mainPanel and toolPanel.
		mainPanel.add(toolPanel, new CC().grow().push());
	}

	public void refresh() {
		tablePage.refresh();
		// Removes the tool panel, and everything else, from the main panel until the next reset.
		mainPanel.removeAll();
	}

}

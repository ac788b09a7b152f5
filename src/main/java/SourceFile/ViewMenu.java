/*
 * Builds the view menu from four check box items for display options and a radio pair that chooses
 * between median with quartiles and mean with standard deviation. Each check box has two action
 * listeners: one saves its preference and one calls fireOptionsChanged. The median item likewise
 * has two item listeners. The constructor restores the selections from AppPreferences, and
 * setViewListener sends the current settings at once and again after each later change.
 */
package SourceFile;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/** 
 * Menü der App.
 */
public final class ViewMenu
	extends JMenu
{
	private JCheckBoxMenuItem showComparisonBars;
	private JCheckBoxMenuItem showTotalCount;
	private JCheckBoxMenuItem showRefusalCount;
	private JCheckBoxMenuItem showPercentages;
	/**
	 * Package-visible so that MeanMedianListener and fireOptionsChanged can read which choice is
	 * active.
	 */
	JRadioButtonMenuItem medianItem;
	private JRadioButtonMenuItem meanStdItem;
	private ViewOptionsListener viewListener;

	public ViewMenu()
	{
		super("Ansicht");
		showComparisonBars = new JCheckBoxMenuItem("Vergleichsbalken anzeigen");
		showComparisonBars.setMnemonic('V');
		add(showComparisonBars);
		showTotalCount = new JCheckBoxMenuItem("Gesamtzahl der Antworten (N) zeigen");
		showTotalCount.setMnemonic('G');
		add(showTotalCount);
		showRefusalCount = new JCheckBoxMenuItem("Anzahl der Verweigerungen (Nz) zeigen");
		showRefusalCount.setMnemonic('A');
		add(showRefusalCount);
		showPercentages = new JCheckBoxMenuItem("Prozentwerte zus\u00e4tzlich einblenden");
		showPercentages.setMnemonic('P');
		add(showPercentages);
		addSeparator();
		// Disabled, so it serves only as a caption above the radio pair.
		JMenuItem miMeanStd = new JMenuItem("Fragenresultate werden dargestellt als");
		miMeanStd.setEnabled(false);
		add(miMeanStd);
		// Mean / Median
		medianItem = new JRadioButtonMenuItem("Median und 1./3. Quartil");
		medianItem.setMnemonic('Q');
		add(medianItem);
		meanStdItem = new JRadioButtonMenuItem("Mittelwert und Standardabweichung");
		meanStdItem.setMnemonic('S');
		add(meanStdItem);
		// The group lets at most one of the two radio items be selected at a time.
		ButtonGroup meanMedianBG = new ButtonGroup();
		meanMedianBG.add(medianItem);
		meanMedianBG.add(meanStdItem);
		
		ViewMenuActionListener alistener = new ViewMenuActionListener(this);
		showComparisonBars.addActionListener(alistener);
		showTotalCount.addActionListener(alistener);
		showRefusalCount.addActionListener(alistener);
		showPercentages.addActionListener(alistener);
		// Only the median item has listeners. The group deselects it whenever the mean item is
		// chosen, so its item events cover both directions of the switch.
		medianItem.addItemListener(new ViewMenuItemListener(this));
		
		showComparisonBars.addActionListener(new PreferenceToggleListener(showComparisonBars, "ddShowRef"));
		
		showTotalCount.addActionListener(new PreferenceToggleListener(showTotalCount, "ddShowN"));

		showRefusalCount.addActionListener(new PreferenceToggleListener(showRefusalCount, "ddShowNz"));
		
		showPercentages.addActionListener(new PreferenceToggleListener(showPercentages, "ddShowPercent"));
		
		medianItem.addItemListener(new MeanMedianListener(this));

		// setSelected fires no action events, so restoring the check boxes writes no preferences.
		// The median item's item listeners may run here, but viewListener is still null at this
		// point, so nothing is reported.
		this.showComparisonBars.setSelected(AppPreferences.getBoolean("ddShowRef"));
		this.showTotalCount.setSelected(AppPreferences.getBoolean("ddShowN"));
		this.showRefusalCount.setSelected(AppPreferences.getBoolean("ddShowNz"));
		this.showPercentages.setSelected(AppPreferences.getBoolean("ddShowPercent"));
		
		// Any stored value other than the exact mean label, including a missing one, selects the
		// median item.
		boolean meanStd = "Mittelwert und Standardabweichung".equals(AppPreferences.getProperty("ddMeanMedian"));
		this.meanStdItem.setSelected(meanStd);
		this.medianItem.setSelected(!meanStd);
	}

	/** 
	 * Meldet die aktuellen Einstellungen an den Listener.
	 */
	final void fireOptionsChanged()
	{
		if(viewListener != null)
		{
			// The last argument is true exactly when the median item is not selected.
			viewListener.onOptionsChanged(showComparisonBars.isSelected(),
											showTotalCount.isSelected(),
											showRefusalCount.isSelected(),
											showPercentages.isSelected(),
											!medianItem.isSelected());
		}
	}

	public final void setViewListener(ViewOptionsListener listener)
	{
		// Setting a listener pushes the current settings to it at once, and passing null stops
		// later reports.
		viewListener = listener;
		fireOptionsChanged();
	}
}

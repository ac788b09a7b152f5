/*
 * Each time the median radio item changes state, writes the label of the selected choice to the
 * ddMeanMedian preference.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class MeanMedianListener
	implements ItemListener
{
	private ViewMenu menu;

	MeanMedianListener(ViewMenu menu)
	{
		this.menu = menu;
	}

	@Override
	public final void itemStateChanged(ItemEvent event)
	{
		AppPreferences.set
		(
			"ddMeanMedian",
			menu.medianItem.isSelected()
			? "Median und 1./3. Quartil"
			: "Mittelwert und Standardabweichung"
		);
	}
}

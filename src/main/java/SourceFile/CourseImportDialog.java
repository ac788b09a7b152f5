/*
 * Wizard page on which the user checks which listed courses to import. It builds a button panel
 * over a CourseSelectionTab, and the buttons' listeners change the tab's checked set. Each time
 * the page is shown, onShown gives the tab the shared ImportData2 and refreshes it. createTask
 * narrows data.selected to the checked records and keeps the dropped ones in previous, so the next
 * onShown can put them back.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.awt.Component;
import java.util.ArrayList;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class CourseImportDialog extends WizardPage
{
	CourseSelectionTab tab = new CourseSelectionTab();
	private ScrollableMigPanel panel;

	@Override
	public String getTitle()
	{
		return "Veranstaltungen zum Import auswählen";
	}

	@Override
	public Component getComponent()
	{
		// The panel is built on the first call and reused afterwards.
		if (panel == null)
		{
			panel = new ScrollableMigPanel(new LC().fill());
			TooltipButton selectAll = UiFactory.createButton("Alle wählen");
			selectAll.addActionListener(new CourseImportSelectAllListener( this));
			TooltipButton deselectAll = UiFactory.createButton("Alle abwählen");
			deselectAll.addActionListener(new CourseImportDeselectAllListener( this));
			TooltipButton selectCurrent = UiFactory.createButton("Markierte wählen");
			selectCurrent.addActionListener(new SelectMarkedListener2( this));
			TooltipButton deselectCurrent = UiFactory.createButton("Markierte abwählen");
			deselectCurrent.addActionListener(new DeselectMarkedListener2(this));
			// Empty growing labels on both ends centre the buttons, and the shared size group
			// gives the buttons one width.
			panel.add(UiFactory.createEmptyLabel(), new CC().growX().pushX());
			panel.add(selectAll, new CC().sizeGroupX("sg1"));
			panel.add(deselectAll, new CC().gapAfter("unrel").sizeGroupX("sg1"));
			panel.add(selectCurrent, new CC().sizeGroupX("sg1"));
			panel.add(deselectCurrent, new CC().sizeGroupX("sg1"));
			panel.add(UiFactory.createEmptyLabel(), new CC().growX().pushX().wrap());

			if (Initializer.isFeatureEnabled(Feature.STUDIENGAENGE))
			{
				TooltipButton selectSP = UiFactory.createButton("Nach Studiengang wählen");
				selectSP.addActionListener(new SelectByStudyProgramListener(this));
				TooltipButton deselectSP = UiFactory.createButton("Nach Studiengang abwählen");
				deselectSP.addActionListener(new DeselectByStudyProgramListener(this));

				// The second row is one spanning cell split into four, so its two buttons are
				// centred on their own.
				panel.add(UiFactory.createEmptyLabel(), new CC().growX().pushX().spanX().split(4));
				panel.add(selectSP, new CC().sizeGroupX("sg2").gapAfter("unrel"));
				panel.add(deselectSP, new CC().sizeGroupX("sg2"));
				panel.add(UiFactory.createEmptyLabel(), new CC().growX().pushX().wrap());
			}

			panel.add(tab, new CC().spanX().grow().push());
		}
		return panel;
	}

	@Override
	public CC getLayoutConstraints()
	{
		// Width is 400 minimum and 800 preferred; height is 200 minimum and 400 preferred.
		return super.getLayoutConstraints().width("400:800").height("200:400");
	}

	@Override
	public String getErrorMessage()
	{
		if (tab.getSelectedRows().isEmpty())
		{
			return "Nichts gewählt";
		}

		return null;
	}

	/**
	 * Example: selected [A, B, C] with A and C checked leaves selected [A, C] and previous [B]; no
	 * background task is returned.
	 */
	@Override
	public BackgroundTask createTask()
	{
		((ImportData2) data).previous = new ArrayList(((ImportData2) data).selected);
		((ImportData2) data).selected = new ArrayList(tab.getSelectedRows());
		((ImportData2) data).previous.removeAll(((ImportData2) data).selected);

		return null;
	}

	@Override
	public void onShown()
	{
		// Putting previous back turns [A, C] plus [B] into [A, C, B], so the table lists every
		// course again, with the dropped ones last.
		if (((ImportData2) data).previous != null)
		{
			((ImportData2) data).selected.addAll(((ImportData2) data).previous);
			((ImportData2) data).previous = null;
		}

		tab.data = (ImportData2) data;
		tab.refreshTable();
	}
}

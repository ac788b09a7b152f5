/*
 * Settings page whose main area shows parameter groups, each alone in its own group through a
 * QuestionnaireDialog, while the side area stays empty; the groups are rebuilt on each request and
 * one depends on a device feature.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

public final class EvaluationSettingsPanel extends GroupedPage
{
	/**
	 * Returns an array with no groups, so the side area shows nothing.
	 */
	protected final AbstractView[][] getEmptyGroups()
	{
		return new AbstractView[0][];
	}

	@Override
	public final ModuleInfo getIcons()
	{
		String bg;
		bg = "np_bg";
		String fg;
		fg = "np_auswertung";

		return (ModuleInfo.ofNames("np_auswertung", bg, null));
	}

	protected final AbstractView[][] buildGroups()
	{
		ArrayList<AbstractView[]> result = new ArrayList<AbstractView[]>();

		List<DbParamGroup> definitions = new ArrayList<DbParamGroup>();

		definitions.add(GeneralResultSettings.getInstance());

		definitions.add(NoticeSettings.getInstance());

		definitions.add(DozentSettings.getInstance());

		// Only with Feature.UEBUNGSGRUPPEN enabled on this device is a fourth definition added,
		// giving four groups instead of three.
		if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN))
		{
			definitions.add(TextPdfRenderer.getInstance());
		}

		for (DbParamGroup definition : definitions)
		{
			result.add(new AbstractView[]
			{ new QuestionnaireDialog(definition) });
		}

		return toGroupArray(result);
	}

	@Override
	protected final AbstractView[][] mainPages()
	{
		// Builds fresh views on every call rather than keeping earlier ones.
		return buildGroups();
	}

	@Override
	protected final AbstractView[][] sidePages()
	{
		return getEmptyGroups();
	}

	@Override
	public final String getTitle()
	{
		return "Einstellungen";
	}

	@Override
	public final String getTooltip()
	{
		return "Auswertungseinstellungen";
	}

	@Override
	public final String getDescription()
	{
		return "Auswertungsparameter (Anschreiben usw.) einstellen";
	}
}

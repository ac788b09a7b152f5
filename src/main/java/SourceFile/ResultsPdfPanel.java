package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab zum Erzeugen von PDF-Auswertungen.
 */
public class ResultsPdfPanel extends AbstractTableView {

	/** Datenmodell für Veranstaltungen */
	private AbstractEventTableModel model;

	/** @see #getSingleActions() */
	private List actions;

	/** @see #getMultiActions() */
	private List overviewActions;

	/**
	 * Gibt einen <Code>null</code> zurueck, da dieses Panel keine Datenobjekte
	 * besitzt.
	 * 
	 * @return Immer <Code>null</Code>
	 */
	@Override
	public final AbstractModelEditor getEditModel() {
		return null;
	}

	/** @return <Code>null</Code>, da kein Bearbeitungsmodus verfuegbar. */
	@Override
	public final List getViewList() {
		return null;
	}

	/**
	 * Leifert das Modell fuer die Veranstaltungstabelle.
	 * 
	 * @return {@link #model}
	 */
	@Override
	public final BaseTableModel getTableModel() {
		// The model is created on first request. reloadData uses model without a null check, so
		// this must have run first.
		if (model == null) {
			model = new EventGenPdfResultsTableModel(Course2.findAll(AppContext.getEvaluation()));
		}
		return model;
	}

	/**
	 * Veranstaltungstabelle aktualisieren und Veranstaltungsliste neu
	 * einlesen.
	 */
	@Override
	public final void reloadData() {
		// Replaces the existing model's course list with a fresh query for the current evaluation.
		model.setCourses(Course2.findAll(AppContext.getEvaluation()));
	}

	@Override
	protected final String getHeading() {
		return "Ergebnisse zu Veranstaltungen als PDF erzeugen";
	}

	@Override
	protected final UpdateHandler createSessionHandle() {
		return new ResultsPdfAction(this);
	}

	@Override
	public final String getTabTitle() {
		return "Einzelergebnisse";
	}

	/**
	 * @return Langbezeichnung fuer diesen Tab
	 */
	@Override
	public final String getLongTitle() {
		return getHeading();
	}

	@Override
	public final String getGroupKey() {
		return "aktionen";
	}

	@Override
	final List getSingleActions() {
		// The list is built once and cached, so the feature flag and isEmailAllowed are read only
		// on the first call.
		if (actions == null) {
			actions = new ArrayList();
			actions.add(new AnalysisWrapperPage(NoticeSettings.getInstance(), "Aushang"));
			actions.add(new AnalysisWrapperPage(DozentSettings.getInstance(), "Dozent"));
			if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
				actions.add(new AnalysisWrapperPage(TextPdfRenderer
						.getInstance(), "Übungsgruppenauswertungen"));
			}
			
			// E-Mail-Versand nur, wenn erlaubt
			if (isEmailAllowed()) {
				actions.add(new ResultEmailSingleVlDialog());
			}
		}
		return actions;
	}
	
	/**
	 * Hook for subclasses; here the e-mail actions are always offered.
	 */
	protected boolean isEmailAllowed() {return true; }

	@Override
	public final List getMultiActions() {
		// Built once like getSingleActions, so later changes of the feature flag or of
		// isEmailAllowed do not reach this list.
		if (overviewActions == null) {
			overviewActions = new ArrayList();
			overviewActions.add(new ReportGenerationDialog(NoticeSettings
					.getInstance(), "Aushänge"));
			overviewActions
					.add(new ReportGenerationDialog(DozentSettings
							.getInstance(), "Dozentenauswertungen"));
			if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
				overviewActions
						.add(new ReportGenerationDialog(TextPdfRenderer
								.getInstance(), "Übungsgruppenauswertungen"));
			}
			// E-Mail-Versand nur, wenn erlaubt
			if (isEmailAllowed()) {
				overviewActions.add(new ResultEmailMultiVaDialog());
			}
		}
		return overviewActions;
	}
	
	@Override
	protected final void commitValue(Object value) {
	}

	@Override
	protected final void loadValue(Object value) {
	}
}

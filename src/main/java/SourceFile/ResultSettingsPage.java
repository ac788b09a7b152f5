/*
 * A wizard page that shows the settings panel of the module matching the chosen result type. For
 * the QM result, it refuses to continue when too many indicators are selected. prepare stores the
 * wizard's data as stepOptions, and both getComponent and getErrorMessage cast that value to
 * EvalResultSettings, so prepare has to run before either of them. The page adds no background
 * task, and it sets its minimum layout width to 700.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;
import java.awt.Dialog;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.miginfocom.layout.CC;

final class ResultSettingsPage extends WizardPage {
	/**
	 * Passed to QuestionnaireDialog as its parent dialog.
	 */
	private Dialog owner;

	public ResultSettingsPage(Dialog owner) {
		this.owner = owner;
	}

	/** The options of the result wizard; taken from the wizard's data before the page shows. */
	private DataHolder stepOptions;

	@Override
	public final void prepare() {
		stepOptions = data;
	}

	@Override
	public final Component getComponent() {
		// Each result type uses the singleton of its own module. The default case throws for any
		// type not listed here.
		AbstractSetSelector settings;
		switch (((EvalResultSettings) stepOptions).resultType) {
			case EVALRESULT_QM: settings = EvaluationSettings.getInstance(); break;
			case EVALRESULT_DETAIL_ALL: settings = EvaluationDetailReport.getInstance(); break;
			case EVALRESULT_ALEXANDER: settings = AlexanderNormen.getInstance(); break;
			case EVALRESULT_RANKING: settings = RankingModule.getInstance(); break;
			default: throw new IllegalStateException("unknown result type");
		}

		// A new panel is built and initialised on every call, so each call shows the module's
		// current settings.
		QuestionnaireDialog panel = new QuestionnaireDialog(settings, this.owner, null);

		panel.init();
		
		return panel;
	}
	
	@Override
	public final CC getLayoutConstraints() {
		CC cc=super.getLayoutConstraints();
		cc.minWidth("700");
		return cc;
	}

	@Override
	public final String getTitle() {
		return "Auswertungseinstellungen ändern";
	}

	@Override
	public final String getErrorMessage() {
		// Only the QM result is checked; every other type returns null, which lets the wizard
		// continue.
		if (((EvalResultSettings) this.stepOptions).resultType == EvalResultType.EVALRESULT_QM) {
			EvalResultSettings options = (EvalResultSettings) this.stepOptions;
			
			// indicators without a user id need a column each, the others share one column per id
			Set check_ids = new HashSet();
			// max counts the columns needed when indicators are grouped by user id. Example: ids
			// A, A and B plus two indicators with empty ids give 2 + 2 distinct ids = 4.
			int max = 0;
			for (Iterator iter = options.indicators.iterator(); iter.hasNext();) {
				IndicatorItem indicator = (IndicatorItem) iter.next();
				String id = indicator.getUserId();
				if (Stuff.isEmpty(id,true)) max++;
				else  check_ids.add(id);		
			}
			
			max += check_ids.size();
			// Without grouping, more than 25 selected indicators are refused; the message suggests
			// grouping when grouping by id would fit them into 25 columns.
			if (!EvaluationSettings.isGroupingEnabled(AppContext.getEvaluation())) {
				// Example: 30 indicators that group into 20 columns get the first message, which
				// suggests grouping or deselecting 5. With 30 indicators needing 28 columns, only
				// the second message, asking to deselect 5, fits.
				if (((EvalResultSettings) stepOptions).indicators.size() > 25 && max <= 25)
					return
							"In der Dekanatsauswertung können maximal 25 Indikatoren\ndargestellt werden, im Moment "
								+ "sind aber "
								+ ((EvalResultSettings) stepOptions).indicators.size()
								+ " ausgewählt.\nWenn Sie die Option \"Nach Gruppierungsschlüssel zusammenfassen\" auf \"ja\" setzen,\n"
								+ "lassen sich die gewählten Indikatoren darstellen.\nAlternativ können Sie einen Schritt zurück "
								+ "gehen und dort\n"
								+ (((EvalResultSettings) stepOptions).indicators.size() - 25)
								+ " Indikatoren abwählen.";
				else if (((EvalResultSettings) stepOptions).indicators.size() > 25)
					return
							"In der Dekanatsauswertung können maximal 25 Indikatoren\ndargestellt werden, im Moment "
								+ "sind aber "
								+ ((EvalResultSettings) stepOptions).indicators.size()
								+ " ausgewählt.\nBitte gehen Sie einen Schritt zurück und wählen Sie dort\n"
								+ (((EvalResultSettings) stepOptions).indicators.size() - 25)
								+ " Indikatoren ab.";
			} else {
				// With grouping on, only the column count matters; for example, 40 indicators that
				// share 20 ids pass.
				if (max > 25)
					return
							"In der Dekanatsauswertung können maximal 25 Indikatoren\ndargestellt werden, im Moment w\u00e4ren aber für "
								+ "die "
								+ ((EvalResultSettings) stepOptions).indicators.size()
								+ " gewählten\nIndikatoren trotz der Option \"Nach Gruppierungsschl\u00fcssel zusammenfassen\"\n"
								+ max
								+ " Spalten notwendig.\nBitte gehen Sie einen Schritt zurück und wählen Sie dort genügend "
								+ "viele Indikatoren ab.";
			}
		}
		return null;
	}

	@Override
	public final BackgroundTask createTask() {
		return null;
	}
	
}

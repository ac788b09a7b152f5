package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Tabellenmodell für die Übersicht über die Evaluationen.
 */
public final class QuestionnaireTableModel2
		extends EvaluationTableModel
{
	/**
	 * Erzeugt das Tabellenmodell und lädt die Evaluationen.
	 *
	 * @param	filtered	wird an das Laden der Evaluationen übergeben
	 */
	public QuestionnaireTableModel2(
			final boolean filtered)
	{
		// The empty Vector only satisfies the super constructor; setFiltered replaces it with the
		// loaded evaluations right after.
		super(new Vector());

		setFiltered(filtered);
	}

	/**
	 * Lädt die Evaluationen neu in das Modell.
	 *
	 * @param	filtered	wird an das Laden der Evaluationen übergeben
	 */
	final void setFiltered(
			final boolean	filtered)
	{
		// Each call reloads from the current AppContext and replaces the whole set of evaluations
		// in the model; the filtered flag and true are passed through as is.
		super.setEvaluations(Evaluation.getForArchiveState(filtered,
				AppContext.getCurrentEvaluation().getSubject(), true));
	}

	/**
	 * Zellen sind in dieser Tabelle nicht editierbar.
	 *
	 * @return	immer <code>false</code>
	 *
	 * @param	r	Wird nicht verwendet
	 *
	 * @param	c	Wird nicht verwendet
	 *
	 */
	@Override
	public final boolean isCellEditable(
		final int r,
		final int c)
	{
		return (false);
	}

    /**
     * Gibt die Tabellenspalten zurück. Sie werden beim ersten Aufruf erzeugt.
     *
     * @return	die Spalten
     */
    @Override
    public final TableColumn2[] getColumnDefinitions()
    {
		// Columns are built once and cached, so the periods setting and the feature flags are read
		// only on the first call; later changes to them do not alter the column set.
		if (columns == null) {
			ArrayList	cols;

			cols = new ArrayList();
			cols.add(new NameEditColumn(this));
			cols.add(new CommentColumn(this));
			cols.add(new NoteColumn(this, (byte) 0));
			if (AppContext.isPeriodsEnabled()) {
				cols.add(new PeriodSuffixColumn(this));
				cols.add(new PeriodColumn(this));
			}
			if (Initializer.isFeatureEnabled(Feature.EVALUATION_GROUPING))
				cols.add(new AreaColumn(this));
			if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N))
				cols.add(new EvaluationLanguagesColumn(this));
			cols.add(new QuestionnaireSubjectColumn(this, (byte) 0));
			cols.add(new PhaseColumn(this));
			cols.add(new OnPortalColumn(this));
			cols.add(new EndDateColumn(this));
			cols.add(new StartDateColumn(this));
			cols.add(new ImageCommentsColumn(this));
			// The four count columns differ only by source, and only the one for all sources
			// passes true.
			cols.add(new EvaluationSourceCountColumn(this, true,
					EvaluationSource.ALL));
			cols.add(new EvaluationSourceCountColumn(this, false,
					EvaluationSource.ONLINE));
			cols.add(new EvaluationSourceCountColumn(this, false,
					EvaluationSource.PAPER));
			cols.add(new EvaluationSourceCountColumn(this, false,
					EvaluationSource.STRAY_PAPER));
			cols.add(new LastEvaluationColumn2(this));
			cols.add(new EvaluationParticipantsColumn(this));
			cols.add(new EventCountColumn(this));
			cols.add(new TokensColumn(this));
			cols.add(new GlobalTokensColumn(this));
			cols.add(new EvaluationEventTokensColumn(this));
			cols.add(new UsedTokensColumn(this));
			cols.add(new QuestionCountColumn(this, (byte) 0));
			cols.add(new QuestionTypeCountColumn(this, (byte) 0));
			columns = (TableColumn2[]) cols.toArray(
					new TableColumn2[cols.size()]);
		}
		return (columns);
    }

	/**
	 * Dieses Modell unterstützt Kommentare.
	 *
	 * @return	immer <code>true</code>
	 */
	@Override
	protected final boolean supportsComments() {
		return (true);
	}

}

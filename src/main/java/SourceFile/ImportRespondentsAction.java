/*
 * Import task that creates one participant per imported row for the evaluation given to the
 * constructor. Each row starts as a ProjectModelHolder from createRecord. importRow turns the
 * row's label into a token, then creates, fills and commits the participant. getSummary reports
 * the outcome as HTML.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import org.apache.log4j.Logger;

public class ImportRespondentsAction extends ImportTask
{
	private static Logger logger = Logger.getLogger(ImportRespondentsAction.class);

	public final String getTaskName()
	{
		return "Lege Befragte an";
	}

	public final String getItemName()
	{
		return "Lese Befragte ein";
	}

	public String getName()
	{
		return "Befragtendaten importieren";
	}

	public ImportRespondentsAction(Evaluation paramEvaluation)
	{
		this.survey = paramEvaluation;
	}

	public final Object createRecord()
	{
		return new ProjectModelHolder(this.survey);
	}

	public final void importRow(Object prepare)
			throws DetailedException2
	{
		ProjectModelHolder conf = (ProjectModelHolder) prepare;
		// Under the Questor distribution every row first checks the license limit for one more
		// respondent; a non-null message aborts this row with a DetailedException2.
		if (Initializer.isQuestorDistribution())
		{
			String message = QuestorApp.checkLicenseLimit(1, "Ihre Lizenz lässt nicht zu, dass Sie mehr als {0} Befragte anlegen.");
			if (message != null) throw new DetailedException2(message);
		}
		String number = conf.label;
		Token token;
		// A blank number gets one freshly generated token; otherwise the given number is turned
		// into the token.
		if (Stuff.isEmpty(number, true))
			token = (Token) ParticipantRecord.generateTokens(this.survey, 1).get(0);
		else
			token = ParticipantRecord.createToken(this.survey, number);
		// A null token ends the row without an error and without creating a participant.
		if (token == null) return;
		ParticipantRecord record = ParticipantRecord.createParticipant(conf.projectModel);
		record.ensureLoaded();
		// The token is set after ensureLoaded and before commitChanges, so the commit includes it.
		record.data.token = token;
		record.commitChanges();
		record.setModified2();
	}

	/**
	 * The result of the import as HTML: how many respondents were created from which columns, and
	 * how many lines could not be imported.
	 */
	public final String getSummary(java.util.List fields)
	{
		final StringBuilder html = new StringBuilder("<html>");
		// The created count is the size of getRows(), and of the given fields only the visible
		// ones are listed.
		html.append("<p>").append(getRows().size()).append(" Befragte wurden angelegt.</p>");
		if (fields != null && !fields.isEmpty())
		{
			html.append("<p>Übernommene Spalten:</p><ul>");
			for (Object field : fields)
			{
				if (((AbstractExportField) field).isVisible())
				{
					html.append("<li>").append(field).append("</li>");
				}
			}
			html.append("</ul>");
		}
		if (getErrorCount() > 0)
		{
			// The error paragraph appears only when at least one line failed.
			html.append("<p>").append(getErrorCount()).append(" Zeilen konnten nicht importiert werden.</p>");
		}
		return html.append("</html>").toString();
	}

	private Evaluation survey;
}

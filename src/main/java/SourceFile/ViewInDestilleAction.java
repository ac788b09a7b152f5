/*
 * Opens the selected waves in the Destille viewer, creating the viewer once and reusing it. A
 * single wave starts the viewer from that wave's question catalogs and the wave itself. Several
 * waves are loaded into a new DistilleDataSource in the viewer's work directory under the current
 * evaluation's label. Either way the viewer is then queued with ActionRunner rather than run
 * directly.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.util.ArrayList;
import java.util.List;

public final class ViewInDestilleAction extends ActionBase
{
	private DataDistilleAction viewer;

	public final String getCommandName()
	{
		return getName();
	}

	@SuppressWarnings("unchecked")
	public final void execute()
	{
		if (viewer == null) viewer = new DataDistilleAction();
		if (((List) target).size() == 1)
		{
			Course2 survey = (Course2) ((List) target).get(0);
			ArrayList l = new ArrayList();
			l.add(survey);
			viewer.startFromLists(survey.getAllQuestionCatalogs(), l, survey.getName(), false);
		}
		else
		{
			String displayName = AppContext.getInstance().getLabel(true);
			// prepare is called before workDir is read for the load.
			viewer.prepare();
			DistilleDataSource source = new DistilleDataSource();
			source.load(viewer.workDir.getAbsolutePath(), (List) target, displayName, ParticipantMode.PARTICIPANT, null);
			viewer.dataSource = source;
		}
		ActionRunner.queueAction(viewer);
	}

	public final String getName()
	{
		return ("In der Daten-Destille ansehen");
	}

	@Override
	public final int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_NONE;
	}

	public final String format2(Object singleObject)
	{
		String message = null;
		@SuppressWarnings("unchecked")
		List<Course2> surveys = (List<Course2>) singleObject;
		// An empty selection is refused first; otherwise one wave with any answers is enough, and
		// null means the action may run.
		if (surveys.size() <= 0) message = "Bitte wählen Sie eine Befragung aus, die Sie in der Destille ansehen wollen.";
		else
		{
			boolean hasResults = false;
			for (Course2 wave : surveys)
			{
				hasResults |= wave.hasAnyAnswers();
			}
			if (!hasResults) message = "Es liegen noch keine Ergebnisse vor.";
		}
		return message;
	}
}

/*
 * Sets every wave in the target list to RUN or ANALYZE depending on the online flag, which the
 * panel sets before handing the action out. Going offline needs no checks. Going online checks
 * each wave and starts only those without a problem; the problems of the others are gathered and
 * shown together in one HTML list after the loop.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SetOnlineStatusAction extends ActionBase
{
	private static Logger logger = Logger.getLogger(SetOnlineStatusAction.class);

	@SuppressWarnings("unchecked")
	public void execute()
	{
		if (!online)
		{
			for (Course2 wave : (List<Course2>) target)
			{
				wave.setRunStatus(EvaluationPhase.ANALYZE);
				wave.writeChanges();
			}
		}
		else
		{
			List errors = new ArrayList(((List) target).size());
			for (Course2 wave : (List<Course2>) target)
			{
				String s = null;
				// A wave without question catalogs is reported first; otherwise a person-code
				// problem takes precedence, and only when that is null is resolveMultiWaveText
				// asked with the two person-code messages. A null result lets the wave go online.
				if (wave.getAllQuestionCatalogs().isEmpty())
					s = Messages.getDefaultMessage("setonlineaction.er.emptyCats", new Object[]{wave.getName()});
				else
				{
					s = wave.describePersonCodeProblem(true);
					if (s == null) s = Course2.resolveMultiWaveText(wave, Messages.getDefaultMessage("setonlineaction.er.hasPCodeButMustNot", new Object[]{wave.getName()}),
					                                      Messages.getDefaultMessage("setonlineaction.er.doesNotHavePCodeButMustHave", new Object[]{wave.getName()}));
				}
				if (s != null)
					errors.add(s);
				else
				{
					wave.setRunStatus(EvaluationPhase.RUN);
					wave.writeChanges();
				}
			}
			// The error dialog appears only when at least one wave failed; waves that passed have
			// already been written by then.
			if (!errors.isEmpty())
			{
				StringBuilder s = new StringBuilder();
				s.append("<ul>");
				for (String error : (List<String>) errors)
					s.append(HtmlUtil.wrapListItem(error));
				s.append("</ul>");
				UiFactory.showErrorMessage(HtmlUtil.wrapHtml(s.toString()));
			}
		}
	}

	/**
	 * Defaults to false, so an action whose flag was never set takes the waves offline.
	 */
	boolean online;

	public String getName()
	{
		return "Online/Offline setzen";
	}

	@Override
	public int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	public final String getCommandName()
	{
		return "Online/Offline setzen";
	}

	public final String format2(Object singleObject)
	{
		return null;
	}
}

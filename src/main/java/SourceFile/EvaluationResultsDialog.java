/*
 * Dialog for viewing the answers of selected participants, wave by wave. createContent lists every
 * course of the current evaluation as a selectable wave, with all of them preselected. execute
 * reloads that list sorted, keeps the current selection and repacks the dialog. format2 checks the
 * participant list, and getPanel hands the chosen waves and the participants to the export task
 * built in createContent, so createContent must run before getPanel.
 */
package SourceFile;

import java.awt.Dimension;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;

public final class EvaluationResultsDialog extends BaseActionDialog2
{

	public EvaluationResultsDialog()
	{
		super("Bewertungen ansehen");
		buildLayout();
	}

	@Override
	public final String getActionCommand()
	{
		return null;
	}

	@Override
	public final BackgroundTask getPanel()
	{
		exportTask.waves = selectableList.getSelectedItems();
		exportTask.pseudonyms = (List)target;
		return exportTask;
	}

	@Override
	public final String getName()
	{
		return "Bewertungen ansehen";
	}

	@Override
	public final String getErrorTitle()
	{
		return "Bewertungen ansehen";
	}

	@Override
	public final JComponent createContent()
	{
		// The flag is set only once, here; getPanel updates nothing but the task's waves and
		// pseudonyms.
		exportTask = new EvaluationExportTask(true);
		SurveyNameProvider surveynameprovider = new SurveyNameProvider(this);
		TooltipButton tooltipbutton = UiFactory.createButton("");
		selectableList = new SelectableListPanel(surveynameprovider, tooltipbutton, "Keine w\344hlen", "Alle w\344hlen");
		List list = Course2.findAll(AppContext.getCurrentEvaluation());
		HashSet hashset = new HashSet(list);
		// Passing a set built from the whole list selects every wave at the start.
		selectableList.setItems(list, hashset);
		JScrollPane jscrollpane = UiFactory.createScrollPane(selectableList.getPanel());
		ScrollableMigPanel scrollablemigpanel = new ScrollableMigPanel();
		DialogUtils.addLabel(scrollablemigpanel, "<html>Bitte w\344hlen Sie die Wellen, f\374r die sie die Bewertungen<br>der gew\344hlten Befragten ansehen wollen:");
		scrollablemigpanel.add(tooltipbutton, (new CC()).spanX().wrap());
		scrollablemigpanel.add(jscrollpane, (new CC()).grow().push());
		setMinimumSize(new Dimension(400, 300));
		return scrollablemigpanel;
	}

	@Override
	public final void execute()
	{
		List list = Course2.findAll(AppContext.getCurrentEvaluation());
		Collections.sort(list);
		// Unlike createContent, the set passed here is the current selection, taken before
		// setItems replaces the list.
		HashSet hashset = new HashSet(selectableList.getSelectedItems());
		selectableList.setItems(list, hashset);
		pack();
	}

	@Override
	public final void setVisible(boolean flag)
	{
		super.setVisible(flag);
	}

	@Override
	public final String format2(Object obj)
	{
		List list = (List)obj;
		Evaluation evaluation;
		// Projects that keep no link, or no visible link, between participants and answers are
		// rejected before any answers are checked.
		if ((evaluation = AppContext.getCurrentEvaluation()).getParticipantType() == ParticipantType.KNOWN_NO_MAPPING)
			return "In diesem Projekt wird die Zuordnung zwischen Befragten und Antworten nicht gespeichert.";
		if (evaluation.getParticipantType() == ParticipantType.KNOWN_NO_VISIBLE_MAPPING)
			return "In diesem Projekt wird die Zuordnung zwischen Befragten und Antworten nicht angezeigt.";
		List list1 = Course2.findAll(evaluation);
		// Valid as soon as one selected participant has fully answered any wave
		for (ParticipantRecord participant2 : (List<ParticipantRecord>)list)
		{
			for (Course2 course2 : (List<Course2>)list1)
			{
				if (participant2.getToken().isAnsweredBy(course2.getQuestionIds()))
					return null;
			}
		}
		return "Die gew\344hlten Befragten haben die Fragen keiner Welle vollst\344ndig beantwortet.";
	}

	private SelectableListPanel selectableList;
	private EvaluationExportTask exportTask;
}

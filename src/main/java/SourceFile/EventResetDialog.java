/*
 * Adapts the generic reset-options dialog to the list of courses held in target. execute looks at
 * the printed courses to relabel, show or hide the two paper-form buttons and to pick the warning
 * text that paperFormWarning later returns. getPanel loads the list into one reusable
 * ResetManyCoursesAction and returns it only if applyResetTo accepts it.
 */
package SourceFile;

import java.util.List;

/**
 * Dialog mit m&ouml;glichen Zur&uuml;cksetzen-Optionen f&uuml;r Veranstaltungen.
 */
public class EventResetDialog extends ResetOptionsDialog
	{
	/**
	 * One task instance serves the whole dialog; getPanel refills it from target on each call.
	 */
	private ResetManyCoursesAction resetTask = new ResetManyCoursesAction();
	private String warningText;

	/**
	 * Standard-Konstruktor.
	 */
	public EventResetDialog()
		{
		super();
		}

	/**
	 * Konstruktor
	 * 
	 * @param mode
	 *            Der Reset-Modus
	 */
	public EventResetDialog(ResetMode mode)
		{
		super(mode);
		// Subclasses can override selectedMode to supply a listener for when the reset finishes;
		// the default null leaves none set.
		Executable task = selectedMode();
		if (task != null)
			resetTask.setFinishedListener(task);
		}

	@Override
	public final void execute()
		{
		boolean hasCoverSheets = false;
		boolean hasQuestionnaires = false;
		// Unprinted courses are skipped. A printed course counts as a cover-sheet course when
		// getCoverSheet is non-null, otherwise as a questionnaire course. The loop stops once both
		// kinds have been seen.
		for (Course2 course : (List<Course2>) target)
			{
			if (!course.printing.isPrinted())
				continue;
			if (course.getCoverSheet() != null)
				hasCoverSheets = true;
			else
				hasQuestionnaires = true;
			if (hasCoverSheets && hasQuestionnaires)
				break;
			}

		if (hasCoverSheets && hasQuestionnaires)
			{
			onlyXmlButton.setText(Messages.getDefaultMessage("resetva.bt.onlyxml.coverandquest"));
			bothResetButton.setText(Messages.getDefaultMessage("resetva.bt.resandxml.coverandquest"));
			warningText = Messages.getDefaultMessage("resetva.warn.reset.coverandquest");
			}
		else if (hasCoverSheets)
			{
			onlyXmlButton.setText(Messages.getDefaultMessage("resetva.bt.onlyxml.cover"));
			bothResetButton.setText(Messages.getDefaultMessage("resetva.bt.resandxml.cover"));
			warningText = Messages.getDefaultMessage("resetva.warn.reset.cover");
			}
		else if (hasQuestionnaires)
			{
			onlyXmlButton.setText(Messages.getDefaultMessage("resetva.bt.onlyxml.quest"));
			bothResetButton.setText(Messages.getDefaultMessage("resetva.bt.resandxml.quest"));
			warningText = Messages.getDefaultMessage("resetva.warn.reset.quest");
			}
		else
			warningText = "";
		onlyXmlButton.setVisible(hasCoverSheets || hasQuestionnaires);
		bothResetButton.setVisible(hasCoverSheets || hasQuestionnaires);
		// The base execute runs after the labels, visibility and warning text have been set.
		super.execute();
		}

	@Override
	protected final String paperFormWarning()
		{
		return warningText;
		}

	/**
	 * Liefert den Listener, der nach Abschluss des Zur&uuml;cksetzens benachrichtigt wird.
	 * 
	 * @return Der Listener oder null, falls keiner benachrichtigt werden soll
	 */
	protected Executable selectedMode()
		{
		return null;
		}

	/**
	 * Gibt den Namen des Dialogs zur&uuml;ck ("Veranstaltungen zur&uuml;cksetzen").
	 */
	@Override
	public String getName()
		{
		return "Veranstaltungen zurücksetzen";
		}

	/**
	 * Liefert den Zur&uuml;cksetzen-Auftrag oder null, falls er nicht ausgef&uuml;hrt werden soll.
	 */
	@Override
	public final BackgroundTask getPanel()
		{
		resetTask.apply(target);
		resetTask.checkQuestionnaires((List) target);
		// When applyResetTo reports false, null is returned and no task is handed out.
		if (!applyResetTo(resetTask))
			return null;
		return resetTask;
		}

	public String describeList(List list)
		{
		return null;
		}

	/**
	 * Treats the element as a List and passes it to describeList, which returns null unless
	 * overridden.
	 */
	@Override
	public String format2(Object element)
		{
		return describeList((List) element);
		}

	}

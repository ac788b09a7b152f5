package SourceFile;

import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;

/**
 * This is the dialog to move events to another evaluation
 * 
 */
public abstract class MoveEventsDialog extends BaseActionDialog2
{
	
	// Instance attributes ----------------------------------------------------
	
	/**
	 * The GUI element to choose an evaluation
	 */
	private EvaluationComboBox evaluationCombo;
	
	// Constructors -----------------------------------------------------------
	
	/**
	 * Constructor for the dialog.
	 */
	protected MoveEventsDialog()
	{
		super("Veranstaltungen in andere Evaluation bewegen");
		buildLayout();
	}
	
	/**
	 * This method checks the chosen target evaluation.
	 *
	 * @return a user message when an error occurs
	 */
	@Override
	public final String getActionCommand() {
		// Check if the target is the current evaluation
		if (evaluationCombo.selectedEvaluation().equals(AppContext.getEvaluation()))
			return "Bitte eine andere als die aktuelle Evaluation w\u00e4hlen";
		// Null accepts the chosen evaluation. The check above rejects moving events into the
		// evaluation they are already in.
		return null;
	}
	
	/**
	 * This method delivers the background task
	 * 
	 * @return the background task
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final BackgroundTask getPanel()
	{
		// Get events
		Vector events = getEvents();
		// Create action
		MoveToOtherEvaluationAction a = new MoveToOtherEvaluationAction();
		// Initialize action
		a.setData(events, evaluationCombo.selectedEvaluation());
		return a;
	}

	/**
	 * This method allows extenders to get the objects to move to another evaluation
	 * @return a vector
	 */
	abstract Vector getEvents();
	
	/**
	 * Method getName.
	 * @return String
	 */
	@Override
	public String getName() {
		return "Veranstaltungen in andere Evaluation bewegen";
	}
	
	/**
	 * This method reloads the evaluation choice.
	 */
	@Override
	public final void execute()
	{
		// The choices are reloaded each time the dialog is shown, so evaluations created meanwhile
		// appear.
		evaluationCombo.reloadWithPlaceholder(null);
	}
	
	/**
	 * This method delivers the dialog title
	 * 
	 * @return the dialog title
	 */
	@Override
	public final String getErrorTitle()
	{
		return "Veranstaltungen in andere Evaluation bewegen";
	}
	
	/**
	 * This method delivers the components for this dialog
	 * 
	 * @return the components
	 */
	@Override
	public final JComponent createContent()
	{
		// The combo is bound to the project current when the content is built. execute() refreshes
		// its entries later.
		evaluationCombo = new EvaluationComboBox(AppContext.getUser(),false,null);
		Box box = Box.createVerticalBox();
		box.add(UiFactory.createVerticalBox(UiFactory.createLabel(
			"<html><b>Nur f\u00fcr Experten</b><p>" +
			"Mit diesem Dialog k\u00f6nnen Sie Veranstaltungen in eine andere Evaluation bewegen.<br>" +
			"Dies ist nur in seltenen F\u00e4llen sinnvoll.")));
		box.add(UiFactory.createVerticalBox(UiFactory.createLabel("Ziel:"),evaluationCombo));
		// A 5-pixel empty border on every side keeps the content off the dialog edge.
		box.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return box;
	}

	/**
	 * Method format2
	 * @param target Object
	 * @return String
	 */
	@Override
	public final String format2(Object target)
	{
		// With exactly one evaluation for the current subject there is nowhere to move to, so a
		// message is returned. Otherwise null.
		if (Evaluation.getForArchiveState(false, AppContext.getSubject()).size() == 1)
			return "Es existiert keine andere Evaluation";
		return null;
	}
}

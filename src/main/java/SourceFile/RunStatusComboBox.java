package SourceFile;

import org.apache.log4j.Logger;

/**
 * A combo box which allows the selection of the eval run status
 *
 */
public class RunStatusComboBox extends AutoSizeComboBox
{
	static
	{
		Logger.getLogger(RunStatusComboBox.class);
	}

	public RunStatusComboBox(Refreshable owner)
	{
		// The (String) cast selects a specific super constructor overload for null.
		super(owner, (String) null);

		setRenderer(new RunStatusRenderer());

		// Lists every EvaluationPhase in declaration order.
		setArrayItems(EvaluationPhase.values());
	}

	/**
	 * The tool tip text represents the description of the status.
	 */
	@Override
	public String getToolTipText()
	{
		// Never null, because getSelectedMode falls back to GET_FROM_EVAL.
		return getSelectedMode().description;
	}

	/**
	 * @return The currently selected run status. GET_FROM_EVAL by default.
	 */
	public final EvaluationPhase getSelectedMode()
	{
		Object o = getSelectedItem();
		// No selection maps to GET_FROM_EVAL, so callers never receive null.
		if (o == null)
			return EvaluationPhase.GET_FROM_EVAL;
		else
			return (EvaluationPhase)o;
	}
}

package SourceFile;

import java.util.Collection;
import java.util.Vector;

/**
 * This combo box presents a list of course types.
 *
 */
public final class CourseTypeComboBox extends AbstractOptionalComboBox
{
	private boolean includeDefault;

	/**
	 * Constructs CourseTypeComboBox.
	 *
	 * @param owner
	 *            The option receiver
	 */
	public CourseTypeComboBox(Refreshable owner)
	{
		super(owner);
		// Set before refreshItems, so the first item list already honours it.
		includeDefault = true;
		refreshItems();
	}

	/**
	 * Constructs CourseTypeComboBox.
	 *
	 * @param owner
	 *            The option receiver
	 * @param includeDefault
	 *            Also add NULL_TYPE item if true
	 */
	public CourseTypeComboBox(Refreshable owner, boolean includeDefault)
	{
		super(owner);
		this.includeDefault = includeDefault;
		refreshItems();
	}

	/**
	 * Updates the list of course type items.
	 */
	@Override
	public final void reload()
	{
		refreshItems();
	}

	/**
	 * Collects the course type items of the current evaluation.
	 */
	@Override
	protected final Collection updateWidth()
	{
		// Types of the evaluation that is current at call time; reload after the evaluation
		// changes.
		Vector ctv = CourseType.listByEvaluation(AppContext.getCurrentEvaluation());
		// NULL_TYPE is appended after the evaluation's types.
		if (includeDefault) ctv.add(CourseType.NULL_TYPE);
		return ctv;
	}

	/**
	 * The chosen course type, or null while nothing is chosen.
	 */
	public final Object getSelectedType()
	{
		return getSelectedValue();
	}

	/**
	 * Fills the box again from the current course types; the previous choice is dropped.
	 */
	public final void clearItems()
	{
		reloadItems(false);
	}
}

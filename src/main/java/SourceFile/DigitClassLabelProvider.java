package SourceFile;

import de.talvano.zensus.model.RecoDigitClass;

/**
 * Label provider that shows the training description of recognition digit classes.
 */
final class DigitClassLabelProvider implements CellRenderer
{
	/**
	 * The owner for which this provider was created.
	 */
	private NumberQuestionEditor owner;

	/**
	 * Creates a recognition class list renderer for the given owner.
	 * @param owner The editor that uses this renderer.
	 */
	DigitClassLabelProvider(NumberQuestionEditor owner)
	{
		this.owner = owner;
	}

	@Override
	public final String describe(Object value)
	{
		// Anything that is not a RecoDigitClass, including null, is shown as an empty label.
		if (value instanceof RecoDigitClass)
			return (((RecoDigitClass)value).getTrainingDescription());
		else
			return ("");
	}
}

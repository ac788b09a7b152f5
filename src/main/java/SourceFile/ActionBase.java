package SourceFile;

public abstract class ActionBase extends BackgroundTask implements Formatter
{
	/**
	 * Set by apply and returned unchanged by getTarget.
	 */
	protected Object target;

	/**
	 * @return Ein Titel dieser Aktion
	 */
    public String getTitle()
	{
		// Title and description both default to getName.
		return getName();
	}

	/**
	 * Speichert das Objekt, für das diese Aktion angewandt wird.
	 * 
	 * @param aAssocClass
	 *            Das Objekt, für das diese Aktion angewandt wird
	 */
	@Override
    public void apply(Object aAssocClass)
	{
		target = aAssocClass;
	}

	/**
	 * @return Den Command-String dieser Aktion
	 */
	public abstract String getCommandName();

	/**
	 * @return Eine Beschreibung dieser Aktion
	 */
	public String getDescription()
	{
		return getName();
	}

	/**
	 * @return Nachricht, mit der der Benutzer darüber informiert wird, dass
	 *         diese Aktion für das gewählte Objekt nicht wirksam ist.
	 */
	public String getNotApplicableMessage()
	{
		// Generic message for when no object applies to this action.
		return Messages.getDefaultMessage("actions.in.not.applicable.for.nothing");
	}

	/**
	 * @return null if this action can be applied to the object, otherwise the message telling
	 *         the user why not. Without an object the action is not applicable.
	 */
	public String checkApplicable(Object aTarget)
	{
		return format2(aTarget);
	}

	/**
	 * The check behind checkApplicable; actions override it with their own conditions.
	 */
	@Override
	public String format2(Object aTarget)
	{
		return aTarget == null ? getNotApplicableMessage() : null;
	}

	/**
	 * @return the text naming the object in confirmations and messages
	 */
	public String describeTarget(Object aTarget)
	{
		return aTarget == null ? "" : aTarget.toString();
	}

    public Object getTarget()
	{
		return target;
	}
}
